/*
 * Hosts the main screen's five bottom tabs, each backed by one platform Fragment held in fragments
 * and tagged with its index. onCreate wires the tab labels, recovers any pages the FragmentManager
 * restored under tags "0" to "4", and opens tab 0. selectTab hides every other existing page and
 * adds or shows the chosen one in a single transaction, so each page is built once and keeps its
 * state. findViewById searches the current page first because pages share ids, and permission
 * results are passed on to every page that exists.
 */
package com.zaltatro.smartcity;

import android.app.Fragment;
import android.app.FragmentTransaction;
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

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主界面：首页、警情、监控、小微场所、我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set before super.onCreate, so code run while super.onCreate restores fragments can already
     * reach this activity through it.
     */
    public static MainActivity instance;
    private TextView[] tabs;
    /**
     * Starts at -1 so the first selectTab(0) is never skipped as a repeat, and so findViewById
     * falls straight through to the window until a tab is chosen.
     */
    private int currentIndex = -1;
    /** 每个标签的页面只创建一次，切换时显示或隐藏 */
    private final Fragment[] fragments = new Fragment[5];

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
        // Tags are the tab indexes used by the add in selectTab; a page not found stays null and
        // is built the first time its tab is chosen.
        for (int i = 0; i < fragments.length; i++) { // 重建时取回已有的页面
            fragments[i] = getFragmentManager().findFragmentByTag(String.valueOf(i));
        }
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        // Compares views by identity; a click on anything other than the five labels matches no
        // index and does nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        // Tapping the tab already open returns early, so no empty transaction is committed.
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Hides every page that exists except the target, whichever one was showing, so only one
        // page is visible once the transaction runs.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        // The new page is stored in the array before commit, so a second selectTab before the
        // transaction executes shows it instead of adding it twice.
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.main_content, fragments[index], String.valueOf(index));
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        // Only the chosen label gets the highlight colour; the labels change at once, while the
        // committed transaction is applied later.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.mainColorBlue : R.color.color999));
        }
    }

    /**
     * 各标签的页面同时存在且布局有相同的 id（警情和小微场所都有 tab_viewpager），先在当前标签里找：
     * 小微场所的分页由 FragmentManager 按 id 找它的 ViewPager
     */
    @Override
    public <T extends View> T findViewById(int id) {
        // While the current page has no view yet, for example while its add is still pending, the
        // lookup falls back to the whole window.
        View current = currentIndex < 0 || fragments[currentIndex] == null ? null : fragments[currentIndex].getView();
        T view = current == null ? null : current.<T>findViewById(id);
        return view != null ? view : super.<T>findViewById(id);
    }

    /** 小微场所的分页（support 的页面）不随重建恢复：恢复时按 id 找到的是当前标签里或第一个 tab_viewpager（可能是警情的），小微场所会重新建它们 */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The removed key is where the support FragmentActivity stores its fragments; removing it
        // after super leaves the platform pages' saved state in place.
        outState.remove("android:support:fragments");
    }

    /** 首页（10086）和我的（10087）以本界面申请存储权限：把结果交给各标签的页面 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every existing page receives every result; the request code decides which page's handler
        // reacts.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, fragment);
            }
        }
    }

    /**
     * Index 0, and any index outside 1 to 4, yields the home page.
     */
    private static Fragment newTab(int index) {
        switch (index) {
            case 1:
                return new AlertFragment();
            case 2:
                return new MonitorFragment();
            case 3:
                return new SmallFragment();
            case 4:
                return new MyFragment2();
            default:
                return new HomeFragment();
        }
    }
}
