/*
 * Shows one image full screen, loading it with Glide from a URL passed in the "areaPicture" extra,
 * and closes when the hide view is tapped.
 */
package com.zaltatro.smartcity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.ui.MyActivity;

public class PingmiantuActivity extends MyActivity implements View.OnClickListener{
    private ImageView hide;
    private ImageView pingmiantu;
    private String areaPicture;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingmiantu);
        hide = (ImageView) findViewById(R.id.hide);
        pingmiantu = (ImageView) findViewById(R.id.pingmiantu);

        hide.setOnClickListener(this);

        final Intent intent = getIntent();
        // Without the extra nothing is loaded, and the ImageView keeps whatever the layout gives
        // it.
        if (intent.getStringExtra("areaPicture") != null) {
            areaPicture = intent.getStringExtra("areaPicture");
            Log.i("sysout",areaPicture);
            // Glide shows img_icon while loading and also when the load fails.
            Glide.with(this).load(areaPicture).
                    placeholder(R.mipmap.img_icon) .error(R.mipmap.img_icon).into(pingmiantu);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hide:
                finish();
                break;
        }
    }
}
