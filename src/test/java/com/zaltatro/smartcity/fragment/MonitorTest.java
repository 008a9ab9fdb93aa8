/*
 * Drives the monitor tab of MainActivity and the PlayActivity that a camera row opens, against the
 * test backend. Extra cameras are cloned from a backend device, so the company counts and page
 * sizes checked below follow from how many were added. The tests cover the company picker, paging
 * on scroll, a page that failed to load, a failed refresh, and the player's play, pause and token
 * handling. openMonitorTab and playFirstCamera are static so other tests can reuse them;
 * playFirstCamera expects an activity already on this tab.
 */
package com.zaltatro.smartcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ezvizuikit.open.EZUIPlayer;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;
import com.zaltatro.smartcity.backend.Backend;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.device.DefenceAreaTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MonitorTest extends TestBase {

    static MainActivity openMonitorTab() {
        MainActivity main = signIn("admin", "123456");
        main.findViewById(R.id.tab_monitor).performClick();
        settle();
        return main;
    }

    /**
     * Copies the device at index 20 through a JSON string round trip, so changing id, serial,
     * building and area leaves the original entry untouched. The backend's device list must hold
     * at least 21 entries.
     */
    void addCamera(String serial, String buildingId, String areaId) {
        JSONObject d = JSONObject.parseObject(backend.data().getJSONArray("devices").getJSONObject(20).toJSONString());
        d.put("id", "t" + serial);
        d.put("serialNumber", serial);
        d.put("buildingId", buildingId);
        d.put("areaId", areaId);
        backend.data().getJSONArray("devices").add(d);
    }

    @Test
    public void thePickerListsCompaniesAndTheChosenOnesCamerasLoadMore() {
        // The serials run from E20000010 to E20000019. Ten copies in b2 raise 安徽大学 from 1 camera
        // to 11, which the picker shows and which needs a second page.
        for (int i = 10; i < 20; i++) addCamera("E200000" + i, "b2", "a5");
        MainActivity main = openMonitorTab();
        assertEquals("红云讯联(2)", ((TextView) main.findViewById(R.id.company_text)).getText().toString());

        main.findViewById(R.id.compamy_select).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.companys).getVisibility());
        ListView companies = main.findViewById(R.id.company_list_view);
        assertEquals("[红云讯联(2), 安徽大学(11), 厦门消防(2)]", DefenceAreaTest.rows(companies, R.id.company_name).toString());

        // Position 2 is the third row, 厦门消防.
        companies.performItemClick(companies.getChildAt(2), 2, 2);
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.companys).getVisibility());
        assertEquals("厦门消防(2)", ((TextView) main.findViewById(R.id.company_text)).getText().toString());
        ListView cameras = main.findViewById(R.id.monitor_list);
        assertEquals("[所在建筑：湖里消防中队 所在防区： 序列号：E10000004 正常, 所在建筑：湖里消防中队 所在防区： 序列号：E10000005 报警]",
                DefenceAreaTest.rows(cameras, R.id.building, R.id.fq, R.id.xlh, R.id.status).toString());

        main.findViewById(R.id.compamy_select).performClick();
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        settle();
        // The first page holds 10 of 安徽大学's 11 cameras.
        assertEquals(10, DefenceAreaTest.rows(cameras, R.id.xlh).size());
        assertEquals("所在建筑：安徽大学实验楼 所在防区：一楼实验室 序列号：E10000003 正常", DefenceAreaTest.rows(cameras, R.id.building, R.id.fq, R.id.xlh, R.id.status).get(0));
        ScrollView scroll = main.findViewById(R.id.my_scrolview);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight()); // to the end of the list: loads the next page
        settle();
        assertEquals(11, DefenceAreaTest.rows(cameras, R.id.xlh).size());
        // The eleventh row is the last camera added, E20000019.
        assertEquals("序列号：E20000019", DefenceAreaTest.rows(cameras, R.id.xlh).get(10));
    }

    @Test
    public void aPageThatFailedToLoadComesNextAndAFailedRefreshLeavesTheListEmpty() {
        for (int i = 10; i < 20; i++) addCamera("E200000" + i, "b2", "a5");
        MainActivity main = openMonitorTab();
        main.findViewById(R.id.compamy_select).performClick();
        ListView companies = main.findViewById(R.id.company_list_view);
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        settle();
        ListView cameras = main.findViewById(R.id.monitor_list);
        ScrollView scroll = main.findViewById(R.id.my_scrolview);
        // The port is kept so the backend can be restarted at the address the app already uses.
        int port = backend.port();
        backend.stop(); // no network
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        settle();
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        JSONObject data = backend.data();
        backend = Backend.start(port); // back, with its tokens and cameras
        // The saved data is copied in, so the restarted backend serves the same cameras.
        backend.data().putAll(data);
        // Scrolling to the top first makes the next scroll to the end a real change; View.scrollTo
        // does nothing when the position is unchanged.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        settle();
        // The page that failed is requested again, so row 10 is still E20000019.
        assertEquals("序列号：E20000019", DefenceAreaTest.rows(cameras, R.id.xlh).get(10));

        backend.stop();
        AlertFragmentTest.pullToRefresh(main.findViewById(R.id.swipe));
        // After the failed refresh no rows remain.
        assertEquals(0, DefenceAreaTest.rows(cameras, R.id.xlh).size());
    }

    /** Taps the first camera of the monitor tab and opens the screen it starts. */
    static PlayActivity playFirstCamera(MainActivity main) {
        ListView cameras = main.findViewById(R.id.monitor_list);
        DefenceAreaTest.rows(cameras, R.id.xlh);
        // Drains intents started earlier, so the nextStarted call after the click returns the
        // player's intent.
        while (nextStarted() != null) { }
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        Intent intent = nextStarted();
        assertEquals("E10000001", intent.getStringExtra("serialNumber"));
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        settle();
        return play;
    }

    @Test
    public void aCameraPlaysLiveAndItsButtonPausesAndPlaysAgain() {
        PlayActivity play = playFirstCamera(openMonitorTab());
        EZUIPlayer player = play.findViewById(R.id.player_ui);
        TextView button = play.findViewById(R.id.btn_play);
        // The access token from the backend is stored in Preferences.
        assertTrue(Preferences.getAccessToken().startsWith("at."));
        // Status 3 goes with the 暂停 label and status 2 with 开始; the button switches between them.
        assertEquals(3, player.getStatus());
        assertEquals(View.GONE, play.findViewById(R.id.loading).getVisibility());
        assertEquals("暂停", button.getText().toString());

        button.performClick();
        assertEquals(2, player.getStatus());
        assertEquals("开始", button.getText().toString());
        button.performClick();
        assertEquals(3, player.getStatus());
        assertEquals("暂停", button.getText().toString());
    }

    @Test
    public void leavingBeforeTheAccessTokenArrivesPlaysNothing() {
        ListView cameras = openMonitorTab().findViewById(R.id.monitor_list);
        DefenceAreaTest.rows(cameras, R.id.xlh);
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        // The activity is created, started and resumed without settle, so the token reply is still
        // pending when the activity is destroyed below.
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, nextStarted()).create().start().resume();
        play.get().findViewById(R.id.back).performClick();
        play.pause().stop().destroy(); // before the reply is handled
        settle();
        // Status 0 shows the player never started, even after settle has handled the late reply.
        assertEquals(0, ((EZUIPlayer) play.get().findViewById(R.id.player_ui)).getStatus());
    }

    @Test
    public void withoutAnAccessTokenThePlayerSaysInitFailedAndCloses() {
        MainActivity main = openMonitorTab();
        // The tokens object is cleared in place, before the camera row is tapped.
        backend.data().getJSONObject("tokens").clear(); // the server gives no access token
        PlayActivity play = playFirstCamera(main);
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
        assertEquals(0, ((EZUIPlayer) play.findViewById(R.id.player_ui)).getStatus());
    }
}
