package com.zaltatro.smartcity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.smartcity.fragment.AlertFragment;
import com.zaltatro.smartcity.fragment.HomeFragment;
import com.zaltatro.smartcity.fragment.MonitorFragment;
import com.zaltatro.smartcity.fragment.MyFragment2;
import com.zaltatro.smartcity.fragment.SmallFragment;

/**
 * 主界面：首页、警情、监控、小微场所、我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    public static MainActivity instance;
    private TextView[] tabs;
    private int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_alert),
                findViewById(R.id.tab_monitor), findViewById(R.id.tab_small), findViewById(R.id.tab_my)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        Fragment fragment;
        switch (index) {
            case 1:
                fragment = new AlertFragment();
                break;
            case 2:
                fragment = new MonitorFragment();
                break;
            case 3:
                fragment = new SmallFragment();
                break;
            case 4:
                fragment = new MyFragment2();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        getFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.mainColorBlue : R.color.color999));
        }
    }
}
