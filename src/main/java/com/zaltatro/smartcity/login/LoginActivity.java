/*
 * Login screen. onClick validates the username and password, stores the server base address, then
 * runs the login request on the shared thread pool. The task keeps the response in userDto and
 * posts message 1, or -1 on an exception, to a Handler built in onCreate. On status 200 the
 * handler saves the token, credentials, level and company to Preferences, opens MainActivity and
 * finishes this screen; any other outcome shows a toast.
 */
package com.zaltatro.smartcity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.ResultObjectDto;
import com.zaltatro.smartcity.entity.User;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.utils.Transform;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText username;
    private EditText password;
    private Button loginBtn;
    /**
     * Kept in fields so that the handler saves the same name and password the request sent.
     */
    private String name;
    private String pwd;
    private ResultObjectDto<User> userDto;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // When the screen is started with the extra tokenExpired set to true, a toast explains why
        // the user is back at login.
        if (getIntent().getBooleanExtra("tokenExpired", false)) {
            Toast.makeText(getApplicationContext(), "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
        }
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // No response or no status means the call gave nothing usable, so the
                        // generic errorMsg is shown.
                        if (userDto == null || userDto.getStatus() == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        } else if (userDto.getStatus() == 200) {
                            User user = userDto.getData();
                            // ServerUtil.request reads this token from Preferences and adds it as
                            // the token header on later requests.
                            Preferences.saveToken(user.getToken());
                            Preferences.saveUserName(name);
                            Preferences.savePassword(pwd);
                            Preferences.saveLevel(user.getLevel() + "");
                            Preferences.saveCompany(user.getCompany());
                            // finish removes the login screen from the back stack, so pressing
                            // Back in MainActivity does not return here.
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), Transform.null2String(userDto.getMsg()).equals("") ?
                                    getResources().getString(R.string.errorMsg) : Transform.null2String(userDto.getMsg()), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case -1:
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // The username is trimmed but the password is not, so spaces in or around the
                // password are sent as typed.
                name = username.getText().toString().trim();
                pwd = password.getText().toString();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), "用户名或密码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Stored before the request is queued; ServerUtil.request prefixes any relative
                // path with this stored address.
                Preferences.saveServerUrl(getString(R.string.rootServerUrlList));
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> params = new HashMap<>();
                            params.put("username", name);
                            params.put("password", pwd);
                            // Blocking call on the pool thread; the main thread learns the outcome
                            // only through the handler.
                            userDto = ServerMain.login(getString(R.string.login), params);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
