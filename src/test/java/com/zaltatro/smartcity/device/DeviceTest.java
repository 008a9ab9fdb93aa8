/*
 * Robolectric tests of DeviceActivity, the device list of one defence area, and of
 * DeviceDetailActivity. The helpers open the list through DefenceAreaTest.openAreaPage, read its
 * serials and tap a row. They also simulate the two pull gestures: dragging down at the top
 * refreshes, and dragging up at the end loads the next page. addDevice and the tests change the
 * test backend's live data between requests, so each check shows what the app fetched after the
 * change. The cases cover paging by ten, an empty page, failed loads, and the electric and
 * pressure detail layouts.
 */
package com.zaltatro.smartcity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceTest extends TestBase {

    /** Signs in, opens the building's defence area page and taps its 设备 button. */
    static DeviceActivity openDevices(String buildingId, int page) {
        // page chooses which of the building's area pages, and so which area's devices, is opened.
        DefenceAreaTest.openAreaPage(buildingId, page).findViewById(R.id.devices_btn).performClick();
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class, nextStarted()).setup().get();
        settle();
        return devices;
    }

    static List<String> serials(DeviceActivity devices) {
        return DefenceAreaTest.rows(devices.findViewById(R.id.device_list_view), R.id.number);
    }

    /** Taps the row of the serial number; returns the activity it opens, if any. */
    static DeviceDetailActivity tap(DeviceActivity devices, String serial) {
        ListView list = devices.findViewById(R.id.device_list_view);
        int i = serials(devices).indexOf(serial);
        // Rows are found by their laid-out index, and both the position and the id passed are that
        // index.
        list.performItemClick(list.getChildAt(i), i, i);
        Intent next = nextStarted();
        // When nothing is started, as for a device without readings, tap returns null instead of
        // building a detail screen.
        return next == null ? null : Robolectric.buildActivity(DeviceDetailActivity.class, next).setup().get();
    }

    /** The user scrolls the list to its end and drags up (load more) or to its top and drags down (refresh). */
    static void drag(DeviceActivity devices, float dy) {
        ScrollView list = devices.findViewById(R.id.my_scrolview);
        // For an upward drag (dy < 0) the outer ScrollView scrolls to its child's full height,
        // i.e. the bottom; otherwise it scrolls to the top.
        list.scrollTo(0, dy < 0 ? list.getChildAt(0).getHeight() : 0);
        SwipeRefreshLayout v = devices.findViewById(R.id.swipe_device_list);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10 each, 10 ms apart; for example, dy 400 moves 40 px at a time. The
        // release follows at the full distance after 120 ms.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        if (dy > 0) {
            // the spinner turns; its animation's end (drawn frames, none under Robolectric) calls the listener
            assertTrue(v.isRefreshing());
            try {
                // Reads the layout's private refresh listener, the one the app set, and calls it
                // directly in place of the animation end.
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // The app's handler must turn the spinner off when the reload ends; otherwise
            // waitUntil fails after 15 s.
            waitUntil(() -> !v.isRefreshing());
        }
        settle();
    }

    void addDevice(String serial, String areaId) {
        // Copies the second device by writing it to JSON text and parsing it back, so the new
        // entry shares no object with the original and differs only in id, serial and area.
        JSONObject d = JSONObject.parseObject(backend.data().getJSONArray("devices").getJSONObject(1).toJSONString());
        d.put("id", "t" + serial);
        d.put("serialNumber", serial);
        d.put("areaId", areaId);
        // Appended to the live list, which the tests rely on the next request seeing.
        backend.data().getJSONArray("devices").add(d);
    }

    @Test
    public void theAreasDevicesRefreshAndOpenTheElectricDetail() {
        DeviceActivity devices = openDevices("b1", 1);
        // Page index 1 of building b1 is area a2, which holds these three devices.
        assertEquals("[HY0004, HY0005, HY0006]", serials(devices).toString());

        addDevice("NEW001", "a2");
        // A positive dy is a pull-down refresh; the new a2 device appears at the end of the
        // reloaded list.
        drag(devices, 400);
        assertEquals("[HY0004, HY0005, HY0006, NEW001]", serials(devices).toString());

        DeviceDetailActivity detail = tap(devices, "HY0005");
        settle();
        // HY0005 is shown in the electric layout: the electric view is visible, the pressure view
        // is gone, and the expected texts follow the order of the ids.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.eview).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pview).getVisibility());
        assertEquals("HY0005 用电安全监测 正常 12.5 11.8 12.1 220.3 221.0 36.5 37.1", DefenceAreaTest.texts(detail.getWindow().getDecorView(),
                R.id.xlh, R.id.type, R.id.status, R.id.ia, R.id.ib, R.id.ic, R.id.va, R.id.vc, R.id.t1, R.id.t4));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndAnEmptyPageStepsBack() {
        // Fifteen extra devices in a1 bring the area to exactly 20, two full pages of ten; this is
        // why page 3 comes back empty below.
        for (int i = 10; i < 25; i++) addDevice("MORE" + i, "a1");
        DeviceActivity devices = openDevices("b1", 0);
        assertEquals(10, serials(devices).size());
        drag(devices, -400);
        assertEquals(20, serials(devices).size());
        assertEquals("MORE24", serials(devices).get(19));

        drag(devices, -400); // page 3 is empty
        assertEquals(20, serials(devices).size());
        addDevice("LATE01", "a1"); // now on page 3, asked for again
        drag(devices, -400);
        // 20 + 1 = 21: the app asked for page 3 again instead of moving on to page 4.
        assertEquals(21, serials(devices).size());
        assertEquals("LATE01", serials(devices).get(20));

        // A refresh reloads only the first page, so 21 rows drop back to 10.
        drag(devices, 400);
        assertEquals(10, serials(devices).size());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgainAndAFailedRefreshShowsWhatTheListHolds() {
        for (int i = 10; i < 25; i++) addDevice("MORE" + i, "a1");
        DeviceActivity devices = openDevices("b1", 0);
        JSONArray areas = backend.data().getJSONArray("defenceAreas");
        // remove(0) returns the area so it can be put back at the same index afterwards.
        Object area = areas.remove(0); // the server answers 防区不存在 meanwhile
        drag(devices, -400);
        // The failed load more keeps the ten rows; after the area is restored the same page 2 is
        // fetched, giving MORE24 as row 20.
        assertEquals(10, serials(devices).size());
        areas.add(0, area);
        drag(devices, -400);
        assertEquals(20, serials(devices).size());
        assertEquals("MORE24", serials(devices).get(19));

        areas.remove(0);
        drag(devices, 400);
        ListView list = devices.findViewById(R.id.device_list_view);
        // After a failed refresh, the rows shown must match what the adapter holds, whatever that
        // count is.
        assertEquals(list.getAdapter().getCount(), serials(devices).size());
    }

    @Test
    public void aPressureDeviceShowsThePressureViewAndOneWithoutReadingsOpensNothing() {
        // Page index 2 of b1 holds HY0007, a pressure device, and HY0008, which has no readings.
        DeviceActivity devices = openDevices("b1", 2);
        DeviceDetailActivity detail = tap(devices, "HY0007");
        settle();
        assertEquals(View.GONE, detail.findViewById(R.id.eview).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pview).getVisibility());
        assertEquals("0.45 1.20 0.10", DefenceAreaTest.texts(detail.getWindow().getDecorView(), R.id.p, R.id.pup, R.id.pdown));

        // A device without readings starts no activity, so tap returns null.
        assertNull(tap(devices, "HY0008"));
    }
}
