/*
 * Builds a dialog without a title bar from a layout the caller supplies, fills in its title,
 * message and the text of two buttons, and passes button taps to a listener that is set afterwards
 * through setClicklistener. A tap only calls the listener; this code never dismisses the dialog,
 * so the listener has to do that if the alert should close.
 */
package com.zaltatro.smartcity.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.smartcity.R;

/** 提示框：标题、内容、左右两个按钮。 */
public class MyAlert extends Dialog {

    public interface ClickListenerInterface {
        void doLeft();

        void doRight();
    }

    private ClickListenerInterface clickListener;

    /**
     * The layout must contain views with the ids alert_title, alert_message, alert_left and
     * alert_right of the cast types, or construction fails on a null or a bad cast.
     */
    public MyAlert(Context context, int layoutResId, String title, String message, String leftText, String rightText) {
        super(context);
        // Must run before setContentView, as Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        TextView titleView = (TextView) findViewById(R.id.alert_title);
        titleView.setText(title);
        // A null or empty title removes the title view from the layout, so an alert with only a
        // message leaves no blank gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.alert_message)).setText(message);
        Button left = (Button) findViewById(R.id.alert_left);
        Button right = (Button) findViewById(R.id.alert_right);
        left.setText(leftText);
        right.setText(rightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so taps before setClicklistener are
                // ignored and a later call can replace the listener.
                if (clickListener != null) {
                    clickListener.doLeft();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.doRight();
                }
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }
}
