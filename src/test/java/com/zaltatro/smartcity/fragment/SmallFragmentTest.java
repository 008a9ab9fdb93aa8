/*
 * Drives the 小微场所 tab of the signed-in main screen through Robolectric, checking the home page's
 * simulated charts, a pull-to-refresh, each of the eleven other pages in turn, and the history
 * charts of a pressure device's detail screen. All three tests sign in as admin and call settle()
 * after every click or tab selection before they read any view. The first test reaches the detail
 * screen by tapping row 0 of the pressure page's list. It reads the intent that tap started and
 * builds that activity itself. The other two tests check that the tab still shows its home page
 * when it is opened again after another tab, and after the main activity is saved, destroyed and
 * rebuilt from its saved bundle.
 */
package com.zaltatro.smartcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;
import com.zaltatro.smartcity.fragment.deviceSpecial.ElectricFragment;
import com.zaltatro.smartcity.fragment.deviceSpecial.PressureDeviceDetailActivity;
import com.zaltatro.smartcity.fragment.deviceSpecial.PressureFragment;
import com.zaltatro.smartcity.ui.dashboard.DashboardView5;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** 小微场所 tab: twelve pages of simulated figures and the pressure device's history charts. */
public class SmallFragmentTest extends TestBase {

    /**
     * Walks the whole tab in one pass: the home page first, then pages 1 to 11 in order, then back
     * to page 4 for the detail screen.
     */
    @Test
    public void theTwelveTabsOpenRefreshAndThePressureDetailDrawsItsTimeLabels() {
        MainActivity main = signIn("admin", "123456");
        main.findViewById(R.id.tab_small).performClick();
        settle();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ViewPager pager = main.findViewById(R.id.tab_viewpager);
        // The tab count is checked first because the loop below reads tabs 1 to 11 and the
        // fragment tags for those positions.
        assertEquals(12, tabs.getTabCount());

        // 首页: eleven device pies and the alert pie, the bar chart of the twelve kinds, the dashboard
        int[] pies = {R.id.pic_chart_co, R.id.pic_chart_minci, R.id.pic_chart_yongdian, R.id.pic_chart_wengan,
                R.id.pic_chart_ranqi, R.id.pic_chart_wangguan, R.id.pic_chart_yali, R.id.pic_chart_shoubao,
                R.id.pic_chart_yanwu, R.id.pic_chart_shuijin, R.id.pic_chart_wangluo};
        // Each device pie holds three slices, and its center text begins with the 正常 count.
        for (int id : pies) {
            PieChart pie = main.findViewById(id);
            assertEquals(3, pie.getData().getDataSet().getEntryCount());
            assertTrue(pie.getCenterText().toString().startsWith("正常:"));
        }
        // The alert pie of today has two slices, not three like the device pies.
        assertEquals(2, ((PieChart) main.findViewById(R.id.pic_chart_todaypolice)).getData().getDataSet().getEntryCount());
        BarChart bar = main.findViewById(R.id.police_chart);
        // There is one bar per device kind, so index 11 on the x axis is the last of the twelve
        // kinds.
        assertEquals(12, bar.getData().getDataSets().get(0).getEntryCount());
        assertEquals("水浸传感器", bar.getXAxis().getFormattedLabel(11));
        // The gauge value is simulated, so only its range [0, 100) is checked.
        double gauge = ((DashboardView5) main.findViewById(R.id.dashboard)).getRealTimeValue();
        assertTrue(gauge >= 0 && gauge < 100);
        assertEquals(0, ((ListView) main.findViewById(R.id.listview)).getCount());

        // The old BarData is kept so that assertNotSame proves the refresh set a new data object
        // on the chart rather than keeping the old one.
        BarData before = bar.getData();
        AlertFragmentTest.pullToRefresh(main.findViewById(R.id.swipe_jx_home));
        assertNotSame(before, bar.getData());
        // The refresh indicator must be off again once the refresh has run.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_jx_home)).isRefreshing());

        // Each title sits at the index of its tab, so titles[i] is the expected text of tab i.
        String[] titles = {"首页", "物联网关", "温感火灾探测", "烟雾探测", "压力传感器", "燃气传感器", "CO传感器",
                "门磁传感器", "手报", "水浸传感器", "用电安全检测设备", "开关"};
        assertEquals(titles[0], tabs.getTabAt(0).getText());
        for (int i = 1; i < 12; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            tabs.getTabAt(i).select();
            settle();
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and the
            // item id is the position by default, so this finds page i without going through the
            // adapter.
            android.support.v4.app.Fragment page = main.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
            assertTrue(page.getView().isShown());
            // Page 4 (压力传感器) is the only page with its own swipe layout, and it is refreshed like
            // the home page.
            if (i == 4) {
                assertTrue(page instanceof PressureFragment);
                SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipe_jx_pressure);
                AlertFragmentTest.pullToRefresh(swipe);
                assertFalse(swipe.isRefreshing());
            } else {
                // Only page 10 (用电安全检测设备) is an ElectricFragment; every other page, including page
                // 10, must show 暂无设备 in its content text.
                assertEquals(i == 10, page instanceof ElectricFragment);
                assertEquals("暂无设备", ((TextView) page.getView().findViewById(R.id.content_text)).getText().toString());
            }
        }

        // the pressure list is never filled by the first commit: a tap on its first row
        tabs.getTabAt(4).select();
        settle();
        // This list view lives inside page 4's own view, found again by its switcher tag after
        // reselecting the tab.
        ListView pressures = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":4").getView().findViewById(R.id.list_view);
        // Called before the tap so that the intent read after it is the one the tap started.
        nextStarted();
        // The tap goes to position 0 with a null view and id 0, so it works even though the row
        // has no view of its own.
        pressures.performItemClick(null, 0, 0);
        Intent intent = nextStarted();
        assertEquals(PressureDeviceDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records startActivity calls but does not launch the activity, so the detail
        // screen is built here from the captured intent.
        Activity detail = Robolectric.buildActivity(PressureDeviceDetailActivity.class, intent).setup().get();
        settle();
        String[] names = {"压力", "温度"};
        int[] charts = {R.id.pressure_history_logs, R.id.temperature_history_logs};
        // names[c] and charts[c] are paired: the pressure chart is labelled 压力 and the temperature
        // chart 温度.
        for (int c = 0; c < 2; c++) {
            LineChart chart = detail.findViewById(charts[c]);
            assertEquals(names[c], chart.getData().getDataSets().get(0).getLabel());
            assertEquals(5, chart.getData().getDataSets().get(0).getEntryCount());
            List<String> drawn = new ArrayList<>();
            // The Canvas subclass records each drawText call instead of painting, so the axis
            // labels can be compared as strings. The bitmap only gives it the chart's size.
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    drawn.add(text);
                }
            });
            // For i = 1 the list gets "12:12:21" and then "2018/12/12", and so on up to
            // "12:12:25", which makes ten strings in drawing order.
            List<String> expected = new ArrayList<>();
            for (int i = 1; i <= 5; i++) { // each time label drawn on two lines: the time, then the date
                expected.add("12:12:2" + i);
                expected.add("2018/12/12");
            }
            // Every other drawn text, such as axis values and the legend, is dropped, so only the
            // order of the time and date lines is compared.
            drawn.removeIf(text -> !text.startsWith("12:12:") && !text.startsWith("2018/"));
            assertEquals(expected, drawn);
        }
    }

    /**
     * Leaves the tab and comes back: 小微 is opened, left for 我的, then opened again.
     */
    @Test
    public void openedAgainAfterAnotherTabItStillShowsItsPages() {
        MainActivity main = signIn("admin", "123456");
        for (int tab : new int[]{R.id.tab_alert, R.id.tab_small, R.id.tab_my, R.id.tab_small}) { // 警情 has a tab_viewpager too
            main.findViewById(tab).performClick();
            settle();
        }
        ViewPager pager = main.findViewById(R.id.tab_viewpager);
        // The pager must have child views again after the second visit.
        assertTrue(pager.getChildCount() > 0);
        // police_chart exists only on this tab's home page, so its being shown tells this pager
        // apart from 警情's pager.
        assertTrue(main.findViewById(R.id.police_chart).isShown());
    }

    /**
     * Rebuilds the main screen from its saved state, as when the screen is turned, and opens the
     * tab again.
     */
    @Test
    public void afterTheScreenIsRecreatedItsPagesAreInItsOwnPager() {
        // login returns the intent that opens the main screen; it is reused below so that both the
        // first and the rebuilt activity get the same intent.
        Intent next = login("admin", "123456");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, next).setup();
        settle();
        for (int tab : new int[]{R.id.tab_alert, R.id.tab_small}) {
            screen.get().findViewById(tab).performClick();
            settle();
        }
        Bundle state = new Bundle(); // turned: saved, destroyed and made anew
        // The state is saved before pause, stop and destroy, and the same bundle is then handed to
        // the new activity's setup.
        screen.saveInstanceState(state).pause().stop().destroy();
        // The new activity restores from the bundle, so the fragment manager brings back the pages
        // it held before.
        screen = Robolectric.buildActivity(MainActivity.class, next).setup(state);
        settle();
        // The tab is clicked again after the restore, and its home chart must show in this new
        // activity.
        screen.get().findViewById(R.id.tab_small).performClick();
        settle();
        assertTrue(screen.get().findViewById(R.id.police_chart).isShown());
    }
}
