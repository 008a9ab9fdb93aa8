/*
 * Form screen that registers a new device with the server. The user types serial, model,
 * maintenance company, SIM, phone, video URL and remarks, and picks device type, system type,
 * building, area and camera type from spinners whose listeners turn labels into the codes that get
 * sent. The confirm button works only while the serial field is non-blank. Pressing it runs
 * addDevice, which asks the server on a pool thread whether the serial is already taken and posts
 * message 2 to a Handler on the UI thread. A 200 reply there starts addPost, which posts the full
 * form on another pool thread and reports back with message 1; replies pass between threads
 * through the resultDto fields and the shared handler field, and an exception in either request
 * arrives as message -1.
 */
package com.zaltatro.smartcity.fragment.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.DevListSpinAdapter;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.ResultDto;
import com.zaltatro.smartcity.entity.ResultListDto;
import com.zaltatro.smartcity.entity.User;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.MyAlert;
import com.zaltatro.smartcity.utils.Transform;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 添加设备界面
 */
public class AddDeviceActivity extends Activity implements View.OnClickListener {
    private TextView title;
    private ImageView back;
    private EditText serial_number;
    private EditText model_number;
    private EditText repair_company;
    private EditText sim_num;
    private EditText phone;
    private EditText video_url;
    private EditText remarks;
    private Spinner spinner1;
    private Spinner spinner2;
    private Spinner spinner3;
    private Spinner spinner4;
    private Spinner spinner5;
    private String productName;  //spinner选择的内容
    /**
     * Code "1" to "6" set by Spinner2ClickListener and sent as sys_type.
     */
    private String sysType;
    /**
     * Set by Spinner5ClickListener to "-1", "0" or "1" and sent as camera_type.
     */
    private String cameraType;
    private Button sure;
    /**
     * Reply of the add-device post, written on a pool thread in addPost and read by the handler
     * under message 1.
     */
    ResultDto resultDto;
    /**
     * Reply of the serial duplicate check, written in addDevice's pool task and read by the
     * handler under message 2.
     */
    ResultDto resultDto2;
    /**
     * Fixed values sent unchanged as del_flag, device_status and on_off in every add request.
     */
    private String del_flag = "0";
    private String device_status = "03";
    private String on_off = "1";
    private ResultListDto<User> userDto;
    /**
     * Set by Spinner3ClickListener to the id in array6 at the chosen position.
     */
    private String build_name;
    private String garrison_area;
    AlertDialog.Builder Builder;
    /**
     * Created anew on each addDevice call; both pool tasks post to whatever handler this field
     * holds when they finish.
     */
    Handler handler;

    /**
     * Read from Preferences when the activity object is constructed. They are declared before the
     * lists below because field initializers run in textual order, so array3, array4, array6 and
     * array7 see these values.
     */
    private String buildName = Preferences.getBuild();
    private String garrisonArea = Preferences.getGarrisonArea();
    private String buildId = Preferences.getBuildId();
    private String AreaId = Preferences.getAreaId();

    /**
     * Company and user name joined with no separator, sent as create_by.
     */
    private String create_by = Preferences.getCompany() + Preferences.getUserName();
    /**
     * create_date is computed once, at construction: the current time is formatted with this
     * pattern, parsed back from position 0 with pos, and String.valueOf gives Date.toString of
     * that second-precision time, so every request from this screen carries the same timestamp.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //解析起始位置为0
    ParsePosition pos = new ParsePosition(0);

    //对象转换成字符串
    private String create_date = String.valueOf(formatter.parse(formatter.format(new Date()), pos));


    //设备类型
    List<String> array1 = Arrays.asList("物联网关", "烟雾感应器", "温度感应器", "压力传感器", "燃气传感器", "CO传感器", "门磁传感器",
            "手动报警器", "水浸传感器", "用电安全设备", "开关", "液位传感器", "网络摄像机");
    //系统类型
    List<String> array2 = Arrays.asList("火灾报警监测", "消防水喷淋", "燃气水浸", "用电安全监测", "消防设施巡检", "网关");
    //所属建筑
    List<String> array3 = Arrays.asList(buildName);
    //所属防区
    List<String> array4 = Arrays.asList(garrisonArea);

    // 摄像类型
    List<String> array5 = Arrays.asList("未选择", "普通视频监控", "生命通道监测");

    //所属建筑ID
    List<String> array6 = Arrays.asList(buildId);
    //所属防区ID
    List<String> array7 = Arrays.asList(AreaId);

    /**
     * Binds the views, fills the spinners before attaching their listeners, and wires the confirm
     * button, which starts out disabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_device_form);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        serial_number = (EditText) findViewById(R.id.serial_number);
        model_number = (EditText) findViewById(R.id.model_number);
        repair_company = (EditText) findViewById(R.id.repair_company);
        sim_num = (EditText) findViewById(R.id.sim_num);
        phone = (EditText) findViewById(R.id.phone);
        video_url = (EditText) findViewById(R.id.video_url);
        remarks = (EditText) findViewById(R.id.remarks);

        //设备名称
        spinner1 = (Spinner) findViewById(R.id.product_name);
        //系统类型
        spinner2 = (Spinner) findViewById(R.id.sys_type);
        //所属建筑
        spinner3 = (Spinner) findViewById(R.id.building);
        //所属防区
        spinner4 = (Spinner) findViewById(R.id.garrison_area);
        //摄像类型
        spinner5 = (Spinner) findViewById(R.id.camera_type);

        // Adapters are set before the listeners. When a spinner first shows its initial item,
        // Android reports that selection, which gives productName, sysType and cameraType their
        // values before the user picks anything.
        spinnerContent();

        //下拉框选择监听
        spinner1.setOnItemSelectedListener(new Spinner1ClickListener());
        spinner2.setOnItemSelectedListener(new Spinner2ClickListener());
        spinner3.setOnItemSelectedListener(new Spinner3ClickListener());
        spinner4.setOnItemSelectedListener(new Spinner4ClickListener());
        spinner5.setOnItemSelectedListener(new Spinner5ClickListener());

        // One watcher serves six fields, and remarks is not watched; whichever field changes, the
        // watcher rechecks only the serial text.
        serial_number.addTextChangedListener(textWatcher);
        model_number.addTextChangedListener(textWatcher);
        repair_company.addTextChangedListener(textWatcher);
        sim_num.addTextChangedListener(textWatcher);
        phone.addTextChangedListener(textWatcher);
        video_url.addTextChangedListener(textWatcher);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        // Must come after setOnClickListener, which makes the view clickable; the watcher turns it
        // back on once a serial is typed.
        sure.setClickable(false);

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing two spaces leaves a trimmed length of 0, so the button stays
            // unclickable with the unavailable background, while "A1" enables it.
            String serialNumberStr = serial_number.getText().toString().trim();
            if (serialNumberStr.length() != 0) {
                sure.setClickable(true);
                sure.setBackgroundResource(R.drawable.logout_bg);

            } else {
                sure.setClickable(false);
                sure.setBackgroundResource(R.drawable.unavailability_bg);
            }
        }
    };

    @Override
    public void onClick(View v) {    // 响应点击
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            //确认
            case R.id.sure:

                // addDevice may stop early on the video check; the log below runs either way.
                addDevice();
                Log.i("sysout", "Preferences：" + Preferences.getProductName() + Preferences.getSysType() + Preferences.getBuild() + Preferences.getGarrisonArea()
                        + Preferences.getCameraType() + " " + Preferences.getBuildId() + " " + Preferences.getAreaId());
                break;
        }
    }

    /**
     * Two-step submit: a duplicate check first, then, on status 200, the real post through
     * addPost. It returns at once, and results arrive later through handler.
     */
    public void addDevice() {
        final String serialNumber = serial_number.getText().toString().trim();
        final String videoUrl = video_url.getText().toString().trim();

        // Only the network camera type (productName "video") requires a video URL; other device
        // types may leave it empty.
        if (productName.equals("video") && videoUrl.length() == 0) {
            Toast.makeText(getApplicationContext(), "必填项内容为空！", Toast.LENGTH_LONG).show();
            return;
        }

        Log.i("sysout", "Preferences：" + Preferences.getProductName() + Preferences.getSysType() + Preferences.getBuild() + Preferences.getGarrisonArea()
                + Preferences.getCameraType() + Preferences.getServerUrl() + productName + serialNumber + create_date + System.currentTimeMillis());
        // Created on the UI thread, so handleMessage runs there and may touch views and show
        // toasts even though the messages come from pool threads.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 1:
                        // A missing reply or missing status is shown as the generic error string.
                        if (resultDto == null || resultDto.getStatus() == null
                                ) {
                            Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                            break;
                        } else {
                            if (resultDto.getStatus() == 200) {
                                Toast.makeText(getApplicationContext(), resultDto.getMsg() + "", Toast.LENGTH_LONG).show();
                                AlertDialog.Builder b = new AlertDialog.Builder(AddDeviceActivity.this);
                                b.setTitle(resultDto.getMsg());

                                b.setPositiveButton("确认", null);
                                b.show();
                                // Clearing serial_number fires the watcher, which disables the
                                // confirm button again until a new serial is typed.
                                serial_number.setText("");
                                model_number.setText("");
                                repair_company.setText("");
                                sim_num.setText("");
                                phone.setText("");
                                video_url.setText("");
                                remarks.setText("");

                            } else {

                                // Uses the server message, falling back to the generic error when
                                // Transform.null2String of it equals the empty string.
                                String resultMsg = (Transform.null2String(resultDto.getMsg()).equals("") ? getResources().getString(R.string.errorMsg) : Transform.null2String(resultDto.getMsg()));
                                Toast.makeText(Cache.getContext().getApplicationContext(), resultMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                        break;

                    case 2:
                        // Status 200 from the duplicate check is the only path to addPost; any
                        // other status shows the server's message, and nothing is posted.
                        if (resultDto2 != null && resultDto2.getStatus() != null) {
                            if (resultDto2.getStatus() == 200) {
                                addPost();
                            } else {
                                Toast.makeText(getApplicationContext(), resultDto2.getMsg() + "", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        }
                        break;

                    // Sent by either pool task when its request throws.
                    case -1:
                        Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().
                execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                            params.add(new BasicNameValuePair("serial_number", serial_number.getText().toString().trim()));
                            resultDto2 = ServerMain.selectSerialNumb("get", "/app/device/selectSerialNumb", params);
                            Log.i("sysout", "设备查重结果：" + resultDto2);
                            // Sent after resultDto2 is assigned, so the handler reads the new
                            // reply.
                            handler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
        // This message has what 0, which matches no case in handleMessage, so it changes nothing
        // on screen.
        handler.sendMessage(new Message());
    }

    /**
     * Every spinner shows a fixed list; the building and area lists each hold the single name read
     * from Preferences. The first two spinners share one item layout, and the others each use
     * their own.
     */
    public void spinnerContent() {
        //设备类型
        Log.i("sysout", "设备类型：" + array1);
        DevListSpinAdapter model1 = new DevListSpinAdapter(this, array1, R.layout.dev_spin_item2);
        spinner1.setAdapter(model1);
        //系统类型
        Log.i("sysout", "系统类型：" + array2);
        DevListSpinAdapter model2 = new DevListSpinAdapter(this, array2, R.layout.dev_spin_item2);
        spinner2.setAdapter(model2);
        //所属建筑
        Log.i("sysout", "所属建筑：" + array3);
        DevListSpinAdapter model3 = new DevListSpinAdapter(this, array3, R.layout.dev_spin_item3);
        spinner3.setAdapter(model3);
        //所属防区
        Log.i("sysout", "所属防区：" + array4);
        DevListSpinAdapter model4 = new DevListSpinAdapter(this, array4, R.layout.dev_spin_item4);
        spinner4.setAdapter(model4);
        //摄像类型
        Log.i("sysout", "摄像类型：" + array5);
        DevListSpinAdapter model5 = new DevListSpinAdapter(this, array5, R.layout.dev_spin_item5);
        spinner5.setAdapter(model5);
    }

    /**
     * Turns the chosen device label into the product code sent as product_name. For example,
     * "网络摄像机" becomes "video", which makes addDevice require a video URL; every label in array1
     * has a branch.
     */
    public class Spinner1ClickListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String s = spinner1.getSelectedItem().toString();
            if (s.equals("物联网关")) {

                productName = "gateway";

            } else if (s.equals("烟雾感应器")) {

                productName = "smoke";

            } else if (s.equals("温度感应器")) {

                productName = "fire";

            } else if (s.equals("压力传感器")) {

                productName = "pressure";

            } else if (s.equals("燃气传感器")) {

                productName = "gas";

            } else if (s.equals("CO传感器")) {

                productName = "co";

            } else if (s.equals("门磁传感器")) {

                productName = "door";

            } else if (s.equals("手动报警器")) {

                productName = "hand";

            } else if (s.equals("水浸传感器")) {

                productName = "water";

            } else if (s.equals("液位传感器")) {

                productName = "waterLevel";

            } else if (s.equals("开关")) {

                productName = "onOff";

            } else if (s.equals("用电安全设备")) {

                productName = "electric";

            } else if (s.equals("网络摄像机")) {

                productName = "video";

            }
            Log.i("sysout", "productName：" + s + productName);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Maps the six labels in array2 to "1" through "6" in list order; for example, "用电安全监测" at
     * position 3 gives "4".
     */
    public class Spinner2ClickListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String s = spinner2.getSelectedItem().toString();
            if (s.equals("火灾报警监测")) {

                sysType = "1";

            } else if (s.equals("消防水喷淋")) {

                sysType = "2";

            } else if (s.equals("燃气水浸")) {

                sysType = "3";

            } else if (s.equals("用电安全监测")) {

                sysType = "4";

            } else if (s.equals("消防设施巡检")) {

                sysType = "5";

            } else if (s.equals("网关")) {

                sysType = "6";

            }
            Log.i("sysout", "sysType：" + s + sysType);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    public class Spinner3ClickListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            String s = spinner3.getSelectedItem().toString();
            // Compares with ==, so build_name changes only when the selected item is the same
            // String object as array3's entry at i. array3 and array6 hold one entry each, so the
            // only position is 0, and the id taken is buildId.
            if (s == array3.get(i)) {

                build_name = array6.get(i);

            }
            // Logs buildName from Preferences, not the build_name just set.
            Log.i("sysout", "buildName：" + s + buildName);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    public class Spinner4ClickListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String s = spinner4.getSelectedItem().toString();
            // Same reference comparison as the building spinner; array4 and array7 each hold one
            // entry, so a match sets garrison_area to AreaId.
            if (s == array4.get(i)) {

                garrison_area = array7.get(i);

            }
            Log.i("sysout", "garrisonArea：" + s + garrisonArea);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    public class Spinner5ClickListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            String s = spinner5.getSelectedItem().toString();
            // Codes do not follow list order: position 1 "普通视频监控" gives "1", position 2 "生命通道监测"
            // gives "0", and the placeholder "未选择" gives "-1".
            if (s.equals("未选择")) {

                cameraType = "-1";

            } else if (s.equals("生命通道监测")) {

                cameraType = "0";

            } else if (s.equals("普通视频监控")) {

                cameraType = "1";

            }
            Log.i("sysout", "cameraType：" + s + cameraType);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Runs only after a 200 from the duplicate check. It builds the full form on a pool thread,
     * posts it, and reports back with message 1 or -1.
     */
    public void addPost() {
        MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().
                execute(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                            // The record id is the trimmed serial followed by the current epoch
                            // milliseconds; for example, serial "A1" at 1234 ms gives "A11234", so
                            // repeated posts of one serial get different ids.
                            String id = serial_number.getText().toString().trim() + System.currentTimeMillis();
                            params.add(new BasicNameValuePair("id", id));
                            params.add(new BasicNameValuePair("serial_number", serial_number.getText().toString().trim()));
                            params.add(new BasicNameValuePair("model_number", model_number.getText().toString().trim()));
                            params.add(new BasicNameValuePair("product_name", productName));
                            params.add(new BasicNameValuePair("sys_type", sysType));
                            // The building and area ids sent here come from Preferences through
                            // buildId and AreaId.
                            params.add(new BasicNameValuePair("building", buildId));
                            params.add(new BasicNameValuePair("garrison_area", AreaId));
                            params.add(new BasicNameValuePair("repair_company", repair_company.getText().toString().trim()));
                            params.add(new BasicNameValuePair("phone", phone.getText().toString().trim()));
                            params.add(new BasicNameValuePair("create_by", create_by));
                            params.add(new BasicNameValuePair("del_flag", del_flag));
                            params.add(new BasicNameValuePair("sim_num", sim_num.getText().toString().trim()));
                            params.add(new BasicNameValuePair("video_url", video_url.getText().toString().trim()));
                            params.add(new BasicNameValuePair("camera_type", cameraType));
                            params.add(new BasicNameValuePair("device_status", device_status));
                            params.add(new BasicNameValuePair("on_off", on_off));
                            // create_date is appended to the remark text with no separator.
                            params.add(new BasicNameValuePair("remarks", remarks.getText().toString().trim() + create_date));

                            resultDto = ServerMain.addDevice("post", "/app/device/addDevice", params);
                            Log.i("sysout", "添加设备结果：" + resultDto + create_date);
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            handler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                    }
                });
    }

    //弹窗方法
    private void showTip() {
        // Dialog built on MainActivity.instance with cancel and confirm buttons; both buttons only
        // dismiss it.
        MyAlert alter = new MyAlert(MainActivity.instance, R.layout.logout_alert, "添加成功！", "是否继续添加？", "取消", "确认");

        alter.setCancelable(true);//点击边距空白可消除AlertDialog
        alter.show();
        alter.setClicklistener(new MyAlert.ClickListenerInterface() {


            @Override
            public void doLeft() {
                alter.dismiss();

            }

            @Override
            public void doRight() {
                alter.dismiss();

            }
        });
    }


}
