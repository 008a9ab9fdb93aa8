/*
 * Robolectric tests of the 警情 tab. It has two ViewPager pages, each a SwipeRefreshLayout around a
 * list; a tapped row opens a detail screen, whose confirmation dialog sends a status and remarks.
 * Tests change the test backend's data, delay its answers by holding the lock it answers under, or
 * stop it. They then compare the rows, dialogs, toasts and the stored alert with what the user
 * should see. Refreshes are started by calling the layout's own listener, and scrolling the list's
 * parent to the bottom triggers load more.
 */
package com.zaltatro.smartcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;
import com.zaltatro.smartcity.fragment.alertDetailConfirm.SmallAlertDetailConfirm;
import com.zaltatro.smartcity.fragment.alertDetailConfirm.UnitAlertDetailConfirm;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 警情 tab: the unit (page 0) and small-place (page 1) alert lists, the alert detail and its confirmation. */
public class AlertFragmentTest extends TestBase {

    @Test
    public void theListsShowTheAlertsNewestFirstLoadMoreAppendsAndRefreshReloads() {
        // Adds five older copies, so there are 13 unit alerts: ten on page one and three on page
        // two.
        addOlderUnitAlerts();
        MainActivity main = openAlertTab();
        ListView unit = list(main, 0), small = list(main, 1);
        // The first unit page fills ten rows; the small-place page has eight alerts, fewer than a
        // page.
        assertEquals(10, unit.getChildCount());
        assertEquals("单位名称：红云讯联-红云讯联大厦", text(unit, 0, R.id.text1));
        assertEquals(8, small.getChildCount());
        assertEquals("序列号：XF0001", text(small, 0, R.id.text2));

        View scroll = (View) unit.getParent();
        scroll.scrollTo(0, 100000); // the bottom of the scroll view loads the next page
        settle();
        // 10 + 3 = 13 rows, and the last is the oldest alert added, dated 2020-01-01.
        assertEquals(13, unit.getChildCount());
        assertEquals("2020-01-01 08:00:00", text(unit, 12, R.id.time));
        scroll.scrollTo(0, 100000); // past the last page: nothing more, no repeats
        settle();
        assertEquals(13, unit.getChildCount());

        backend.data().getJSONArray("smallAlerts").getJSONObject(0).put("status", 3); // 2001, HY0003
        // Refreshing page 1 and then page 0 reloads both from the start: the changed alert, third
        // newest, now shows the fire label, and the unit list drops back to its first ten rows.
        pullToRefresh(page(main, 1));
        pullToRefresh(page(main, 0));
        assertEquals(8, small.getChildCount());
        assertEquals("序列号：HY0003", text(small, 2, R.id.text2));
        assertEquals("火    警", text(small, 2, R.id.status));
        assertEquals(10, unit.getChildCount());
        // Each refresh must end by turning its spinner off.
        assertFalse(page(main, 0).isRefreshing() || page(main, 1).isRefreshing());
    }

    @Test
    public void eachAlertStatusShowsItsLabel() {
        MainActivity main = openAlertTab();
        // Labels are indexed by status code, so 3 maps to 火    警 as in ConfirmList's codes; index
        // 0 is unused.
        String[] labels = {null, "点击处理", "误    报", "火    警", "故    障", "测    试"};
        String[] keys = {"unitAlerts", "smallAlerts"};
        for (int page = 0; page < 2; page++) {
            // Backend rows are sorted the way the app lists them, so list row i is compared with
            // alert i.
            List<JSONObject> alerts = newestFirst(keys[page]);
            Set<String> shown = new HashSet<>();
            for (int i = 0; i < alerts.size(); i++) {
                shown.add(text(list(main, page), i, R.id.status));
                assertEquals(labels[alerts.get(i).getIntValue("status")], text(list(main, page), i, R.id.status));
            }
            // Five distinct labels means codes 1 to 5 each occur, so no label goes untested.
            assertEquals(5, shown.size()); // every status is in the data
        }
    }

    @Test
    public void confirmingAUnitAlertSendsTheChosenStatusAndRemarks() {
        Activity detail = openDetail(openAlertTab(), 0, 1, UnitAlertDetailConfirm.class); // alert 1001
        // Expected texts of the detail fields, paired with the ids below by index.
        String[] fields = {"红云讯联大厦", "红云讯联", "1主机2回路015号", "点型感烟探测器", "火警", "未派发"};
        int[] ids = {R.id.jzmc, R.id.dw, R.id.bjdz, R.id.bjlx, R.id.dangetype, R.id.status};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(fields[i], text(detail, ids[i]));
        }
        // Chooses the fire radio, types the remarks and confirms.
        submit(detail, R.id.status_fire, "厨房油烟，已通知物业");

        // Index 1 of the newest-first list is the row that was tapped, so this is the stored copy
        // of the alert just sent.
        JSONObject alert = newestFirst("unitAlerts").get(1);
        // Fire is sent as code 3, which matches the 火警 in the message below.
        assertEquals(3, alert.getIntValue("status"));
        assertEquals("厨房油烟，已通知物业", alert.getString("remarks"));
        assertEquals("实际警情提交成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("提交状态：火警", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smallPlaceAlertsTakeTheOtherStatusesAndTheRemarksArriveIntact() {
        MainActivity main = openAlertTab();
        // Radios, their names and the expected serials are paired by index; the rows used are 1 to
        // 3, newest first.
        int[] radios = {R.id.status_misreport, R.id.status_fault, R.id.status_test};
        String[] names = {"误报", "故障", "测试"};
        String[] serials = {"AH0003", "HY0003", "AH0006"};
        // The remarks mix spaces, &, =, +, %, #, ? and a newline, characters with special meaning
        // in form or query encoding; each run appends its index to tell them apart.
        String remarks = "烟感 复位 & a=b +1 100% #2?\n下次检查：周五";
        for (int i = 0; i < 3; i++) {
            JSONObject alert = newestFirst("smallAlerts").get(i + 1);
            Activity detail = openDetail(main, 1, i + 1, SmallAlertDetailConfirm.class);
            assertEquals(serials[i], text(detail, R.id.xlh));
            assertEquals("未派发", text(detail, R.id.status));
            submit(detail, radios[i], remarks + i);
            // Expected codes: misreport 2 for i = 0, then i + 3, i.e. fault 4 for i = 1 and test 5
            // for i = 2.
            assertEquals(i == 0 ? 2 : i + 3, alert.getIntValue("status"));
            assertEquals(remarks + i, alert.getString("remarks"));
            assertEquals("提交状态：" + names[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void aSlowAnswerShowsItsResultBeforeTheDetailCloses() {
        Activity detail = openDetail(openAlertTab(), 0, 1, UnitAlertDetailConfirm.class); // alert 1001
        synchronized (backend) { // the stand-in answers under this lock: here after 2 s
            detail.findViewById(R.id.btn_confirm).performClick();
            // Confirms without choosing a radio; the message checked below shows that misreport is
            // the default.
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_right).performClick();
            long answer = System.currentTimeMillis() + 2000;
            // Holding the lock for 2 s keeps the answer back while the main looper keeps running.
            waitUntil(() -> System.currentTimeMillis() > answer);
        }
        settle();
        assertEquals("提交状态：误报", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The detail must still be open when the result dialog appears, and must finish later on
        // its own.
        assertFalse(detail.isFinishing());
        waitUntil(detail::isFinishing);
    }

    @Test
    public void aConfirmationTheServerNeverGotIsNotShownAsDone() {
        Activity detail = openDetail(openAlertTab(), 0, 1, UnitAlertDetailConfirm.class);
        // With the backend stopped, the submit cannot connect.
        backend.stop();
        submit(detail, R.id.status_fire, "");
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no success dialog
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClosesTheDialogWithoutSending() {
        Activity detail = openDetail(openAlertTab(), 0, 0, UnitAlertDetailConfirm.class); // alert 1002
        detail.findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.remarks)).setText("不提交");
        // alert_left is the cancel button: the typed remarks must not reach the backend.
        dialog.findViewById(R.id.alert_left).performClick();
        settle();

        assertFalse(dialog.isShowing());
        assertEquals("操作取消", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog()); // no success dialog
        JSONObject alert = newestFirst("unitAlerts").get(0);
        // Row 0 keeps status 1 and has no remarks.
        assertEquals(1, alert.getIntValue("status"));
        assertNull(alert.get("remarks"));
        // The detail still closes after a cancel.
        waitUntil(detail::isFinishing);
    }

    @Test
    public void aRefreshWithoutTheNetworkLeavesNoStaleRows() {
        MainActivity main = openAlertTab();
        backend.stop();
        // With the backend stopped, the refresh fails; the list must then be empty, not left with
        // earlier rows.
        pullToRefresh(page(main, 1));
        assertEquals(0, list(main, 1).getChildCount());
    }

    @Test
    public void aLoadMoreThatFailsOrMeetsARefreshLeavesTheRightRowsAndPagingGoesOn() {
        JSONArray units = addOlderUnitAlerts();
        MainActivity main = openAlertTab();
        ListView unit = list(main, 0);
        View scroll = (View) unit.getParent();
        synchronized (backend) { // a slow network: page 2 is still on its way when the user goes back up and pulls
            // Starts loading page 2 while the backend is held, then goes back to the top.
            scroll.scrollTo(0, 100000);
            scroll.scrollTo(0, 0);
            startRefresh(page(main, 0));
            // The refresh clears the list at once; the held page-2 answer must not be appended
            // afterwards.
            waitUntil(() -> unit.getChildCount() == 0);
        }
        settle();
        // Once both answers arrive only the refreshed first page remains: ten rows, with no page-2
        // rows added.
        assertEquals(10, unit.getChildCount());

        JSONObject oldest = units.getJSONObject(units.size() - 5); // 2020-01-01, on page 2
        oldest.put("status", "未处理"); // page 2 cannot be read
        scroll.scrollTo(0, 100000);
        settle();
        // The unreadable page shows the generic error toast.
        assertEquals(main.getString(R.string.errorMsg), ShadowToast.getTextOfLatestToast());
        oldest.put("status", 1);
        // Scrolling back up and down again asks for page 2 anew, and now it succeeds.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        settle();
        // 13 rows, so the failure neither dropped page 2 nor skipped it.
        assertEquals(13, unit.getChildCount());
        assertEquals("2020-01-01 08:00:00", text(unit, 12, R.id.time));
    }

    private MainActivity openAlertTab() {
        MainActivity main = signIn("admin", "123456");
        main.findViewById(R.id.tab_alert).performClick();
        settle();
        // Emptying the record of started activities makes later nextStarted calls see only what
        // the test itself starts.
        while (nextStarted() != null) {
            // drop the activities started so far
        }
        return main;
    }

    private static SwipeRefreshLayout page(MainActivity main, int page) {
        // The pager's children are taken in child order as pages 0 and 1; findViewById searches
        // the alert tab first, since the small-place tab also has a tab_viewpager.
        return (SwipeRefreshLayout) ((ViewPager) main.findViewById(R.id.tab_viewpager)).getChildAt(page);
    }

    private static ListView list(MainActivity main, int page) {
        return page(main, page).findViewById(R.id.list_view);
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private List<JSONObject> newestFirst(String key) {
        // Sorts by the alertTime text, descending; the yyyy-MM-dd HH:mm:ss format makes text order
        // the same as time order.
        List<JSONObject> alerts = backend.data().getJSONArray(key).toJavaList(JSONObject.class);
        alerts.sort((a, b) -> b.getString("alertTime").compareTo(a.getString("alertTime")));
        return alerts;
    }

    /** What a pull down does once the spinner is out: the layout calls the listener it holds. */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        startRefresh(layout);
        settle();
    }

    private static void startRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is set first, as the gesture would, so it is the app's handler that must
            // turn it off.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** 13 unit alerts: two pages of 10; the five added are the oldest. */
    private JSONArray addOlderUnitAlerts() {
        JSONArray units = backend.data().getJSONArray("unitAlerts");
        for (int i = 1; i <= 5; i++) {
            // Copies the first alert through JSON text, so the copy differs from it only in id and
            // time.
            JSONObject old = JSON.parseObject(units.getJSONObject(0).toJSONString());
            old.put("id", "190" + i);
            // Dates run from 2020-01-01 to 2020-01-05; the 01 copy sorts last, as row 12.
            old.put("alertTime", "2020-01-0" + i + " 08:00:00");
            units.add(old);
        }
        return units;
    }

    private static Activity openDetail(MainActivity main, int page, int row, Class<? extends Activity> screen) {
        ListView list = list(main, page);
        // The id passed is the adapter's own id for that row.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Intent intent = nextStarted();
        // Checks which detail screen the row opens: unit alerts and small-place alerts have
        // different screens.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return detail;
    }

    private static void submit(Activity detail, int status, String remarks) {
        detail.findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(status).performClick();
        ((EditText) dialog.findViewById(R.id.remarks)).setText(remarks);
        dialog.findViewById(R.id.alert_right).performClick();
        settle();
        // The dialog must close after sending, whether the send succeeded or failed.
        assertFalse(dialog.isShowing());
    }
}
