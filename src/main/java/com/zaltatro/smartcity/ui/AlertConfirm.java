/*
 * Dialog for confirming an alert. It sets the title and button texts, and when the right button is
 * pressed it packs the chosen status and the typed remarks into a ConfirmList for the registered
 * listener. Without a listener neither button does anything, and the dialog never dismisses
 * itself.
 */
package com.zaltatro.smartcity.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.entity.ConfirmList;

/** 警情确认框：选择处理结果（误报/火警/故障/测试）并填写备注。 */
public class AlertConfirm extends Dialog {

    public interface ClickListenerInterface {
        void doLeft();

        void doRight(ConfirmList confirmList);
    }

    private ClickListenerInterface clickListener;
    private final RadioGroup statusGroup;
    private final EditText remarks;

    /**
     * The layout must contain alert_title, confirm_status, remarks, alert_left and alert_right;
     * otherwise findViewById returns null and a later call throws.
     */
    public AlertConfirm(Context context, int layoutResId, String title, String leftText, String rightText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        TextView titleView = (TextView) findViewById(R.id.alert_title);
        titleView.setText(title);
        // An empty or null title hides the title view instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        statusGroup = (RadioGroup) findViewById(R.id.confirm_status);
        remarks = (EditText) findViewById(R.id.remarks);
        Button left = (Button) findViewById(R.id.alert_left);
        Button right = (Button) findViewById(R.id.alert_right);
        left.setText(leftText);
        right.setText(rightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doLeft();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    ConfirmList confirmList = new ConfirmList();
                    // type is always confirm. Status and remarks are read when the button is
                    // pressed, so any edits made before that are included.
                    confirmList.setType("confirm");
                    confirmList.setStatus(checkedStatus());
                    confirmList.setRemarks(remarks.getText().toString());
                    clickListener.doRight(confirmList);
                }
            }
        });
    }

    /** 2 误报, 3 火警, 4 故障, 5 测试。 */
    private int checkedStatus() {
        // With no button checked the id is -1, so the result falls through to 2.
        int id = statusGroup.getCheckedRadioButtonId();
        if (id == R.id.status_fire) {
            return 3;
        } else if (id == R.id.status_fault) {
            return 4;
        } else if (id == R.id.status_test) {
            return 5;
        }
        return 2;
    }

    /**
     * May be called after show, because the click handlers read this field on each click.
     */
    public void setClicklistener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }
}
