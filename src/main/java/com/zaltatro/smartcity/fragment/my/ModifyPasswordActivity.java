/*
 * Password change screen. onClick checks the three inputs on the main thread, then sends the old
 * and new passwords from the shared thread pool. The background task stores the response in
 * resultDto and posts message 1, or posts -1 on an exception. The Handler built in onCreate reads
 * resultDto back and shows a toast. On status 200 it saves the new password to Preferences and
 * closes the screen.
 */
package com.zaltatro.smartcity.fragment.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.ResultDto;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.utils.Transform;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码界面
 */
public class ModifyPasswordActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Button modifyBtn;
    /**
     * Kept in fields so that the handler saves the same new password the request sent.
     */
    private String oldPwd;
    private String newPwd;
    /**
     * Written by the pool thread before it posts message 1, and read by the handler after that
     * message arrives.
     */
    private ResultDto resultDto;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        back = (ImageView) findViewById(R.id.back);
        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        confirmPassword = (EditText) findViewById(R.id.confirm_password);
        modifyBtn = (Button) findViewById(R.id.modify_btn);
        back.setOnClickListener(this);
        modifyBtn.setOnClickListener(this);

        // Built in onCreate, so it is bound to the main thread's looper and may touch views and
        // show toasts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // A null response or a missing status falls back to the generic errorMsg
                        // text.
                        if (resultDto == null || resultDto.getStatus() == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        } else if (resultDto.getStatus() == 200) {
                            Preferences.savePassword(newPwd);
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // Any other status shows the server's message, or errorMsg when that
                            // message is empty after Transform.null2String.
                            Toast.makeText(getApplicationContext(), Transform.null2String(resultDto.getMsg()).equals("") ?
                                    getResources().getString(R.string.errorMsg) : Transform.null2String(resultDto.getMsg()), Toast.LENGTH_LONG).show();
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
            case R.id.back:
                finish();
                break;
            case R.id.modify_btn:
                // Inputs are taken as typed, without trimming, so spaces count as part of a
                // password.
                oldPwd = oldPassword.getText().toString();
                newPwd = newPassword.getText().toString();
                String confirmPwd = confirmPassword.getText().toString();
                if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
                    Toast.makeText(getApplicationContext(), "输入框不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the new password and its confirmation are compared; the old password is
                // only sent, not checked here.
                if (!newPwd.equals(confirmPwd)) {
                    Toast.makeText(getApplicationContext(), "两次输入的新密码不一致", Toast.LENGTH_LONG).show();
                    return;
                }
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BasicNameValuePair> params = new ArrayList<>();
                            params.add(new BasicNameValuePair("oldPassword", oldPwd));
                            params.add(new BasicNameValuePair("newPassword", newPwd));
                            // This is a blocking network call, so it stays on the pool thread; the
                            // handler is told the outcome afterwards.
                            resultDto = ServerMain.generalMethod("post", getString(R.string.modifyPassword), params);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            // Any exception, including one from getString or the request, ends as
                            // message -1 and the generic error toast.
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
