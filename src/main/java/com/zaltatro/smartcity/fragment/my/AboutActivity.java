/*
 * About screen that shows a fixed prefix followed by the installed version name, read from the
 * package manager; tapping the back image closes the screen.
 */
package com.zaltatro.smartcity.fragment.my;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.smartcity.R;

/**
 * 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private TextView aboutVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        back = (ImageView) findViewById(R.id.back);
        aboutVersion = (TextView) findViewById(R.id.about_version);
        back.setOnClickListener(this);
        try {
            // A version name of 1.2 gives text ending in V1.2. If the package lookup fails, the
            // label keeps the text from its layout.
            aboutVersion.setText("SmartCity V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
