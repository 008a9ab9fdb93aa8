/*
 * Drives the 首页 fragment of MainActivity through the ViewPager pages at indexes 0 to 3 and checks
 * what each page shows against a fixed data set. makeData empties and refills the backend's
 * devices, unit alerts and small alerts before every test, so each count, chart value and row
 * expected below is traced from six devices and six alerts. Each test signs in and jumps to a page
 * with home, which also stores that page's root view in root. The text, listed, choose, gauges and
 * rows helpers all read from that stored view, so they must run after home. Refreshes go through
 * AlertFragmentTest.pullToRefresh, and the scan tests hand results back through the Robolectric
 * activity shadow.
 */
package com.zaltatro.smartcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;
import com.zaltatro.smartcity.entity.BuildingList;
import com.zaltatro.smartcity.ui.dashboard.DashboardView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 首页: data, alert, device and map pages, scan and add; on data made here (b1 红云讯联, b2 安徽大学, b3 厦门消防). */
public class HomeFragmentTest extends TestBase {
    /**
     * Set by home to the Home fragment's view; until home runs it is null and every view helper
     * fails on it.
     */
    private View root;

    /**
     * Runs before each test. The JSONArray objects inside backend.data() are cleared and refilled
     * in place rather than replaced by new arrays.
     */
    @Before
    public void makeData() {
        JSONObject d = backend.data();
        JSONArray devices = d.getJSONArray("devices"), unit = d.getJSONArray("unitAlerts"), small = d.getJSONArray("smallAlerts");
        devices.clear();
        unit.clear();
        small.clear();
        // Each row is id, productName, status, buildingId and sysType. b2 holds T1, T3 and T4, b1
        // holds T2 and T5, and b3 holds only T6.
        String[][] made = {{"T1", "gateway", "06", "b2", "6"}, {"T2", "smoke", "01", "b1", "1"}, {"T3", "smoke", "04", "b2", "1"},
                {"T4", "pressure", "02", "b2", "2"}, {"T5", "electric", "04", "b1", "4"}, {"T6", "gateway", "06", "b3", "6"}};
        for (String[] m : made) {
            // The serial number is the id plus "SN", so T3 is listed as T3SN. sysType is parsed
            // into an Integer while status stays a two-digit string such as "04".
            devices.add(obj("id", m[0], "serialNumber", m[0] + "SN", "productName", m[1], "status", m[2], "buildingId", m[3], "areaId", "", "sysType", Integer.valueOf(m[4])));
        }
        // U1 and U2 fall on today at 08:00 and 09:00 and U3 on yesterday, so only two of them can
        // appear in today's unit list.
        unit.add(obj("id", "U1", "buildingId", "b1", "componentAddress", "一层", "status", 1, "alertTime", at(0, 8)));
        unit.add(obj("id", "U2", "buildingId", "b2", "componentAddress", "二层", "status", 2, "alertTime", at(0, 9)));
        unit.add(obj("id", "U3", "buildingId", "b1", "componentAddress", "三层", "status", 3, "alertTime", at(1, 8)));
        // Small alerts name a device, not a building. S1 on T3 and S2 on T5 are today and S3 on T4
        // is two days back; the expected rows name the company of the device's building, so S1
        // shows as 安徽大学.
        small.add(obj("id", "S1", "deviceId", "T3", "status", 1, "alertTime", at(0, 8)));
        small.add(obj("id", "S2", "deviceId", "T5", "status", 2, "alertTime", at(0, 9)));
        small.add(obj("id", "S3", "deviceId", "T4", "status", 5, "alertTime", at(2, 8)));
    }

    /**
     * Builds a JSONObject from alternating key and value arguments; true asks fastjson to keep
     * insertion order. An odd argument count throws ArrayIndexOutOfBoundsException on the last
     * key, and a non-String key throws ClassCastException.
     */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /**
     * LocalDate.toString gives the ISO yyyy-MM-dd form, so at(1, 8) is yesterday's date followed
     * by " 08:00:00".
     */
    private static String at(int daysAgo, int hour) {
        return LocalDate.now().minusDays(daysAgo) + String.format(" %02d:00:00", hour);
    }

    /** Signs in and shows the Home page at the index, as a swipe would. */
    private MainActivity home(String user, int page) {
        // The page index follows the pager order these tests use: 0 data, 1 alerts, 2 devices, 3
        // map.
        MainActivity main = signIn(user, "123456");
        root = main.getFragmentManager().findFragmentById(R.id.main_content).getView();
        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(page, false);
        // The false above switches pages without the smooth-scroll animation; settle runs the work
        // the switch queued before the caller reads any view.
        settle();
        return main;
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Y values are collected in entry order, so a position in an expected list is the entry's
     * position in the chart.
     */
    private static List<Float> ys(IDataSet<?> set) {
        List<Float> out = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) out.add(set.getEntryForIndex(i).getY());
        return out;
    }

    /** The serial numbers the device list shows. */
    private List<String> listed() {
        // Each row is built straight from the adapter with a null convertView, whether or not the
        // ListView has laid that row out.
        ListView list = root.findViewById(R.id.device_lists_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.number)).getText().toString());
        }
        return out;
    }

    private void choose(int spinner, String item) {
        Spinner s = root.findViewById(spinner);
        // The loop does not stop at a match, so a label listed twice selects its last position; a
        // label that is absent leaves the selection unchanged.
        for (int i = 0; i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) s.setSelection(i);
        settle();
    }

    @Test
    public void dataPageShowsTheComputedCountsPieGaugesAndOnlineDevices() {
        home("admin", 0);
        // company_count and building_count are 3 for b1, b2 and b3, and device_count is 6 for the
        // six made devices.
        assertEquals(Arrays.asList("3", "3", "5", "6", "3", "1", "1", "3", "1"), Arrays.asList(text(R.id.company_count),
                text(R.id.building_count), text(R.id.garrison_area_count), text(R.id.device_count), text(R.id.alert_count),
                text(R.id.malfunction_count), text(R.id.misreport_count), text(R.id.import_company_alert_count),
                text(R.id.import_company_misreport_count)));
        PieDataSet pie = ((PieChart) root.findViewById(R.id.device_type_chart)).getData().getDataSet();
        List<String> slices = new ArrayList<>();
        for (int i = 0; i < pie.getEntryCount(); i++) slices.add(pie.getEntryForIndex(i).getLabel());
        // Slices are grouped by productName, and their order matches the order in which each type
        // first appears in the made devices: T1, T2, T4, T5.
        assertEquals(Arrays.asList("物联网关(2)", "烟雾感应器(2)", "压力传感器(1)", "用电安全设备(1)"), slices);
        assertEquals(Arrays.asList(2f, 2f, 1f, 1f), ys(pie));
        // Each gauge shows a share of the six devices to one decimal place: 2 of 6 gives 33.3 and
        // 1 of 6 gives 16.7.
        assertEquals("33.3 告警2台 |16.7 离线1台 |16.7 故障1台 ", gauges());
        assertEquals("5", text(R.id.device_onLine));
        backend.data().getJSONArray("devices").clear(); // no devices: every status count is zero
        backend.data().getJSONArray("smallAlerts").clear();
        // The data page is fetched again from the emptied lists. With 0 of 0 devices each gauge
        // reads 0.0 instead of failing.
        AlertFragmentTest.pullToRefresh(root.findViewById(R.id.swipe_data));
        assertEquals("0.0 告警0台 |0.0 离线0台 |0.0 故障0台 ", gauges());
    }

    /**
     * Reads the main, left and right dashboards in that order. The space before each "|" in the
     * expected string comes from the end of the label text itself.
     */
    private String gauges() {
        String out = "";
        for (int id : new int[]{R.id.dashboard_main, R.id.dashboard_left, R.id.dashboard_right}) {
            DashboardView gauge = root.findViewById(id);
            out += (out.isEmpty() ? "" : "|") + gauge.getRealTimeValue() + " " + gauge.getLabel();
        }
        return out;
    }

    @Test
    public void alertPageShowsTheTrendPerDayTheHandlingPerDayAndTodaysAlerts() {
        home("admin", 1);
        LineChart trend = root.findViewById(R.id.police_sentiment_chart);
        // Index 3 is today and index 0 is three days back. Today's 3 counts U1, U2 and S1 on the
        // smoke sensor T3; yesterday's 1 is U3.
        assertEquals(Arrays.asList(0f, 0f, 1f, 3f), ys(trend.getData().getDataSets().get(0))); // 火灾: unit alerts and smoke
        // Only S2, on the electric device T5, falls here, and it is today.
        assertEquals(Arrays.asList(0f, 0f, 0f, 1f), ys(trend.getData().getDataSets().get(1))); // 用电
        // S3 on the pressure sensor T4 is two days back, so it lands at index 1.
        assertEquals(Arrays.asList(0f, 1f, 0f, 0f), ys(trend.getData().getDataSets().get(2))); // 用水
        LocalDate today = LocalDate.now();
        // The x label of the last point is the month without padding, a slash and a two-digit day,
        // which ties index 3 to today's date.
        assertEquals(today.getMonthValue() + "/" + String.format("%02d", today.getDayOfMonth()),
                trend.getXAxis().getValueFormatter().getFormattedValue(trend.getData().getDataSets().get(0).getEntryForIndex(3).getX(), null));
        BarChart handling = root.findViewById(R.id.police_handle_chart);
        List<List<Float>> groups = new ArrayList<>();
        for (IDataSet<?> set : handling.getData().getDataSets()) groups.add(ys(set)); // 测试, 误报, 未处理, 火灾
        // Traced from the statuses: S3 (status 5, two days back) falls under 测试, U2 and S2 (status
        // 2, today) under 误报, U1 and S1 (status 1, today) under 未处理, and U3 (status 3, yesterday)
        // under 火灾.
        assertEquals(Arrays.asList(Arrays.asList(0f, 1f, 0f, 0f), Arrays.asList(0f, 0f, 0f, 2f), Arrays.asList(0f, 0f, 0f, 2f),
                Arrays.asList(0f, 0f, 1f, 0f)), groups);

        // Only today's alerts are listed, with the 09:00 alert first. A status-2 row reads 误    报
        // and a status-1 row offers 点击处理.
        List<String> small = Arrays.asList("红云讯联(T5SN) 误    报", "安徽大学(T3SN) 点击处理");
        List<String> unit = Arrays.asList("安徽大学(二层) 误    报", "红云讯联(一层) 点击处理");
        assertEquals(small, rows(R.id.today_police_listview));
        assertEquals(unit, rows(R.id.today_police_listview_unit));
        AlertFragmentTest.pullToRefresh(root.findViewById(R.id.swipe_police)); // fetched again, in place of the old
        assertEquals(small, rows(R.id.today_police_listview));
        assertEquals(unit, rows(R.id.today_police_listview_unit));
    }

    /**
     * Each row becomes its company text, a space and its status text, read from a row view the
     * adapter builds fresh.
     */
    private List<String> rows(int id) {
        ListView todays = root.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < todays.getAdapter().getCount(); i++) {
            View row = todays.getAdapter().getView(i, null, todays);
            rows.add(((TextView) row.findViewById(R.id.company)).getText() + " " + ((TextView) row.findViewById(R.id.status)).getText());
        }
        return rows;
    }

    /**
     * MainActivity is built here from a login intent rather than through home, so the
     * ActivityController can take it through pause, stop and destroy.
     */
    @Test
    public void theLightStopsBlinkingWhenTheMainScreenIsDestroyed() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login("admin", "123456")).setup();
        settle();
        View light = main.get().findViewById(R.id.jq_view);
        main.pause().stop().destroy();
        Animation last = light.getAnimation();
        // Advancing the main looper by 3 seconds spans two blink periods. An unchanged animation
        // object shows that no blink was started after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(last, light.getAnimation()); // it blinks every 1.5 s while the screen lives
    }

    @Test
    public void theLightTurnsCriticalOnlyWhenTheAlertTotalPassesTheMaximum() {
        for (int i = 0; i < 4; i++) {
            backend.data().getJSONArray("smallAlerts").add(obj("id", "X" + i, "deviceId", "T1", "status", 2, "alertTime", at(3, 8)));
        }
        home("admin", 1); // 3 unit + 7 small = 10 = max_alert_count
        // Exactly 10 alerts still reads 正常, so reaching the maximum is not enough. The four T1
        // alerts are three days old and still counted, so the total is not limited to today.
        assertEquals("正常", text(R.id.jq_status));
        // One more unit alert makes 11, one above the maximum. Calling home again reloads the page
        // so the new total is read.
        backend.data().getJSONArray("unitAlerts").add(obj("id", "U4", "buildingId", "b3", "status", 1, "alertTime", at(3, 8)));
        home("admin", 1);
        assertEquals("危急", text(R.id.jq_status));
    }

    @Test
    public void devicePageListsFiltersByCompanyAndTypeAndSearchesBySerialNumber() {
        home("admin", 2);
        assertEquals(Arrays.asList("T1SN"), listed()); // 安徽大学, 物联网关: the spinners' first items
        choose(R.id.deviceName, "所有设备");
        // With 所有设备 every type in b2 is listed, in the order the devices were made.
        assertEquals(Arrays.asList("T1SN", "T3SN", "T4SN"), listed());
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("T4SN", true);
        // setQuery with submit set to true runs the search, and settle lets the filtered list
        // rebuild.
        settle();
        assertEquals(Arrays.asList("T4SN"), listed());
    }

    @Test
    public void everyCompanyOrEveryTypeWidensTheListAndAnUnknownSerialKeepsNone() {
        home("admin", 2);
        choose(R.id.unitName, "所有单位");
        // 所有单位 keeps the type filter. Under the default 物联网关 only the gateways remain: T1 in b2
        // and T6 in b3.
        assertEquals(Arrays.asList("T1SN", "T6SN"), listed());
        choose(R.id.deviceName, "烟雾感应器");
        assertEquals(Arrays.asList("T2SN", "T3SN"), listed());
        choose(R.id.deviceName, "用电安全设备");
        assertEquals(Arrays.asList("T5SN"), listed());
        choose(R.id.deviceName, "所有设备");
        // With both filters widened, all six devices appear in the order they were made.
        assertEquals(Arrays.asList("T1SN", "T2SN", "T3SN", "T4SN", "T5SN", "T6SN"), listed());
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("NOPE", true);
        settle();
        // An unknown serial number empties the list rather than leaving the previous rows.
        assertEquals(Arrays.asList(), listed());
    }

    @Test
    public void aUnitUserFiltersMyUnitByTypeAndAPullFetchesTheListAgain() {
        backend.data().getJSONArray("users").getJSONObject(0).put("level", "1"); // admin of 红云讯联, b1: T2, T5
        home("admin", 2);
        Spinner company = root.findViewById(R.id.unitName);
        // A level-1 user gets a single company entry, 我的单位, in place of the company names.
        assertEquals(Arrays.asList(1, "我的单位"), Arrays.asList(company.getCount(), company.getItemAtPosition(0)));
        choose(R.id.deviceName, "烟雾感应器");
        // T3 is also a smoke sensor but sits in b2, so only T2 of b1 remains.
        assertEquals(Arrays.asList("T2SN"), listed());
        backend.data().getJSONArray("devices").add(obj("id", "T7", "serialNumber", "T7SN", "productName", "smoke",
                "status", "06", "buildingId", "b1", "areaId", "", "sysType", 1));
        // The pull fetches the devices again and keeps the 烟雾感应器 filter, so the new T7 joins T2.
        AlertFragmentTest.pullToRefresh(root.findViewById(R.id.swipe_device_list));
        assertEquals(Arrays.asList("T2SN", "T7SN"), listed());
    }

    @Test
    public void otherCompaniesSeeTheirOwnCompanyAndNoScanButton() {
        home("user2", 2);
        // No scan button view is found for user2.
        assertNull(root.findViewById(R.id.addScan));
        Spinner company = root.findViewById(R.id.unitName);
        assertEquals(Arrays.asList(1, "厦门消防"), Arrays.asList(company.getCount(), company.getItemAtPosition(0)));
        // T6 is the only device in b3, and as a gateway it also passes the default type filter.
        assertEquals(Arrays.asList("T6SN"), listed());
    }

    /** Taps the scan button, types the code into the scanner and hands its result back as Android would. */
    private void scan(MainActivity main, String code) {
        root.findViewById(R.id.addScan).performClick();
        // This is the intent the scan button started. The same object goes to receiveResult below,
        // so the result is matched to that request.
        Intent intent = nextStarted();
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        ((EditText) capture.findViewById(android.R.id.edit)).setText(code);
        capture.findViewById(android.R.id.button1).performClick();
        // Hands back whatever result code and intent the capture screen set after the confirm
        // click.
        shadowOf(main).receiveResult(intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle();
    }

    @Test
    public void aScannedNewSerialNumberIsAddedWithTheChosenType() {
        MainActivity main = home("admin", 2);
        scan(main, "NEW-001");
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择添加的设备类型", shadowOf(types).getTitle());
        // Item 1 of the type list is stored as productName smoke, as the assertion below shows.
        shadowOf(types).clickOnItem(1);
        settle();
        assertEquals("添加成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Index 6 is the first slot after the six made devices, so it holds the device just added.
        JSONObject added = backend.data().getJSONArray("devices").getJSONObject(6);
        assertEquals(Arrays.asList("NEW-001", "smoke", "b1", "a1"), Arrays.asList(added.getString("serialNumber"), // the user's area
                added.getString("productName"), added.getString("buildingId"), added.getString("areaId")));
        // remarks is also the failure message, so a failing run prints the stored text.
        assertTrue(added.getString("remarks"), added.getString("remarks").endsWith(" " + LocalDate.now().getYear())); // the date added
        scan(main, "NEW-002");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11); // 液位传感器
        settle();
        assertEquals("waterLevel", backend.data().getJSONArray("devices").getJSONObject(7).getString("productName"));
    }

    @Test
    public void aSerialNumberTheServerHoldsIsRefused() {
        MainActivity main = home("admin", 2);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        scan(main, "T3SN");
        assertEquals("该序列号已存在", ShadowToast.getTextOfLatestToast());
        // No type dialog opened: the latest dialog is still the one from before the scan, and the
        // device list stays at six.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, backend.data().getJSONArray("devices").size());
    }

    @Test
    public void mapPageHasAMarkerPerBuildingAndTheCardOpensAndCloses() {
        home("admin", 3);
        BaiduMap map = ((TextureMapView) root.findViewById(R.id.mmapView)).getMap();
        List<String> names = new ArrayList<>();
        Marker ahu = null;
        for (Marker m : map.getMarkers()) {
            // Each marker's extra bundle carries its BuildingList under "building". ahu keeps the
            // marker whose building is b2, for the click below.
            BuildingList b = (BuildingList) m.getExtraInfo().getSerializable("building");
            names.add(b.getBuildingName());
            if (b.getBuildingId().equals("b2")) ahu = m;
        }
        // There is one marker per building, in the order b1, b2, b3.
        assertEquals(Arrays.asList("红云讯联大厦", "安徽大学实验楼", "湖里消防中队"), names);
        map.performMarkerClick(ahu);
        settle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.building_detail).getVisibility());
        assertEquals(Arrays.asList("安徽大学实验楼", "福建省厦门市湖里区", "金山路88号", "S2", "6", "安徽大学", "2"),
                Arrays.asList(text(R.id.name), text(R.id.addr), text(R.id.address), text(R.id.building_no),
                        text(R.id.building_floor), text(R.id.company), text(R.id.fqsl)));
        root.findViewById(R.id.close_building_detail).performClick();
        // assertNotEquals accepts either GONE or INVISIBLE once the card is closed.
        assertNotEquals(View.VISIBLE, root.findViewById(R.id.building_detail).getVisibility());
    }
}
