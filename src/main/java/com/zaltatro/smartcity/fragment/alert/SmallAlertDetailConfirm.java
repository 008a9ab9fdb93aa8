/*
 * Detail screen for one device alert passed in the intent, with a button to submit what the alert
 * really was. onCreate fills the text views from the alert, and the confirm button opens an
 * AlertConfirm dialog whose right-button callback hands over a ConfirmList. That callback creates
 * a main-thread Handler and posts the submission to the shared thread pool. The worker reports
 * back through the Handler with 1 for a server status of 200 and -1 otherwise; the Handler then
 * shows the outcome and finishes the activity after a delay. Cancelling also closes the screen,
 * after one second.
 */
package com.zaltatro.smartcity.fragment.alert;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.smartcity.Cache;
import com.zaltatro.smartcity.MyApplication;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.adapter.AlertSmallAdapter;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.entity.ConfirmList;
import com.zaltatro.smartcity.entity.DeviceHistorySmallAlert;
import com.zaltatro.smartcity.entity.ResultListDto;
import com.zaltatro.smartcity.serverUtil.ServerMain;
import com.zaltatro.smartcity.ui.AlertConfirm;
import com.zaltatro.smartcity.ui.MyActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.TimerTask;

public class SmallAlertDetailConfirm extends MyActivity implements View.OnClickListener {
    private Button confirm;
    private View back;
    /**
     * The pattern gives a 24-hour time to the second; it is only used on the UI thread in
     * onCreate.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    TextView dw, systype, dangetype, time, status, xlh;
    DeviceHistorySmallAlert deviceHistorySmallAlert;
    ResultListDto<DeviceHistorySmallAlert> SmallAlertDto;
    AlertSmallAdapter AlertSmallAdapter;
    /**
     * Shared between doRight and its worker task; it is assigned before the task is submitted, so
     * the worker's sendEmptyMessage finds it set.
     */
    Handler Handler;
    /**
     * Written by the worker thread and read in handleMessage case 1; the message is sent only
     * after the assignment, so the read sees the server's reply.
     */
    ResultListDto resultListDto;
    /**
     * The choice from the confirm dialog, kept so the worker can build the request from it and the
     * handler can label the submitted status.
     */
    ConfirmList confirmList;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.small_alert_detail);
        // Without an alert in the intent there is nothing to show, so the screen closes and no
        // view is bound.
        if (getIntent().getSerializableExtra("content") == null)
            finish();
        else{
            // Read under the same content key the alert list uses when a row is tapped.
            deviceHistorySmallAlert = (DeviceHistorySmallAlert) getIntent().getSerializableExtra("content");

            back = findViewById(R.id.back);
            confirm = (Button) findViewById(R.id.btn_confirm);
            back.setOnClickListener(this);
            confirm.setOnClickListener(this);

            xlh = (TextView) findViewById(R.id.xlh);
            dw = (TextView) findViewById(R.id.dw);
            systype = (TextView) findViewById(R.id.systype);
            dangetype = (TextView) findViewById(R.id.dangetype);
            time = (TextView) findViewById(R.id.time);
            status = (TextView) findViewById(R.id.status);


            xlh.setText(deviceHistorySmallAlert.getSerialNumber());
            dw.setText(deviceHistorySmallAlert.getCompanyName());
            systype.setText(deviceHistorySmallAlert.getSysTypeStr());
            dangetype.setText(deviceHistorySmallAlert.getDangerType());
            time.setText(sdf.format(deviceHistorySmallAlert.getAlertTime()));
            // Only codes 1, 2, 3 and 5 have labels; any other code, such as 4, leaves the status
            // view with the layout's own text.
            if (deviceHistorySmallAlert.getStatus() == 1) {
                status.setText("未派发");

            } else if (deviceHistorySmallAlert.getStatus() == 2) {
                status.setText("已派发");
            } else if (deviceHistorySmallAlert.getStatus() == 3) {
                status.setText("未处理");
            } else if (deviceHistorySmallAlert.getStatus() == 5) {
                status.setText("测   试");
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.btn_confirm:

                confirm();
                break;
            default:
                break;
        }
    }

    void confirm() {
        final AlertConfirm alertConfirm = new AlertConfirm(this, R.layout.alert_confirm, "", "取消", "确认");
        alertConfirm.setCancelable(true);
        alertConfirm.show();
        alertConfirm.setClicklistener(new AlertConfirm.ClickListenerInterface() {

            @Override
            public void doLeft() {
                Toast.makeText(SmallAlertDetailConfirm.this, "操作取消", Toast.LENGTH_SHORT).show();
                alertConfirm.dismiss();
                // The TimerTask serves only as a Runnable: postDelayed runs it on the main thread
                // after 1000 ms, with no Timer involved, so the screen closes shortly after the
                // toast appears.
                TimerTask tast = new TimerTask() {
                    public void run() {
                        finish();
                    }
                };
                new Handler().postDelayed(tast, 1000);
            }

            @Override
            public void doRight(ConfirmList List) {
                confirmList = List;
                Log.i("sysout", "alertListId：" + deviceHistorySmallAlert.getId());
                Log.i("sysout", "type：" + confirmList.getType());
                Log.i("sysout", "select：" + confirmList.getStatus());
                Log.i("sysout", "remarks：" + confirmList.getRemarks());
                final TimerTask tast = new TimerTask() {
                    public void run() {
                        finish();
                    }
                };
                // Created here on the UI thread, so handleMessage runs there too and may show
                // toasts and dialogs. A what of 1 means success and -1 means failure.
                Handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case -1:
                                Toast.makeText(Cache.getContext().getApplicationContext(), getResources().getString(R.string.errorMsg), Toast.LENGTH_LONG).show();
                                // This is the Handler's own postDelayed, so finish runs 1.5 s
                                // later on the same thread, after the error toast has been seen.
                                postDelayed(tast, 1500);
                                break;
                            case 1:
                                String type=null;
                                // Maps the submitted status to a label for the success dialog; 2,
                                // 3, 4 and 5 each have one.
                                switch(confirmList.getStatus()){
                                    case 2:
                                        type="误报";
                                        break;
                                    case 3:
                                        type="火警";
                                        break;
                                    case 4:
                                        type="故障";
                                        break;
                                    case 5:
                                        type="测试";
                                }
                                // Uses the confirm dialog's context, which was built from this
                                // activity, to show the success dialog.
                                AlertDialog alertDialog = new AlertDialog.Builder(alertConfirm.getContext())
                                        .setTitle("实际警情提交成功！")
                                        .setMessage("提交状态："+type)
                                        .setIcon(R.mipmap.ic_checked_blue)
                                        .create();
                                alertDialog.show();
                                Toast.makeText(getApplicationContext(), "" + resultListDto.getMsg(), Toast.LENGTH_LONG).show();
                                postDelayed(tast, 1500);
                                break;
                            default:
                                break;
                        }
                    }
                };
                // The network call runs off the main thread on the app's shared pool; its result
                // comes back only through Handler messages.
                MyApplication.ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Everything goes in the query string: the alert id,
                                    // type=device, the chosen status, and the remarks URL-encoded
                                    // as UTF-8 so spaces and non-ASCII text survive. The body
                                    // argument is null.
                                    resultListDto = ServerMain.alertConfirm("post", Preferences.getServerUrl() + "/app/alert/misreport?id=" + deviceHistorySmallAlert.getId() + "&type=device&status=" + confirmList.getStatus() + "&remarks=" + (confirmList.getRemarks() == null ? null : URLEncoder.encode(confirmList.getRemarks(), "UTF-8")), null);
                                    Log.i("sysout", "resultListDto：" + resultListDto);
                                    // A null reply or any status other than 200 counts as failure;
                                    // for example, a reply with status 500 sends -1.
                                    Handler.sendEmptyMessage(resultListDto != null && resultListDto.getStatus() == 200 ? 1 : -1);
                                } catch (Exception e) {
                                    // Any exception, whether from encoding or from the network,
                                    // still reaches the handler as -1, so the screen shows the
                                    // error and closes.
                                    Handler.sendEmptyMessage(-1);
                                    e.printStackTrace();
                                }
                            }
                        }
                );
                // The dialog is dismissed at once, while the request may still be in flight.
                alertConfirm.dismiss();

                // A new Message has what 0, which handleMessage routes to its default case, so
                // this send changes nothing on screen.
                Handler.sendMessage(new Message());
            }
        });

    }
}
