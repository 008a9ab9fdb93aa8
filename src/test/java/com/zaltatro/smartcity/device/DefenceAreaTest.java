/*
 * Robolectric tests that go from the home tab's map to a building's card, and from its 防区 button
 * into DefenceAreaActivity, which shows one ViewPager page per defence area. tapDefenceArea and
 * openAreaPage are shared helpers, and DeviceTest builds on openAreaPage. texts and rows read the
 * text shown in views and in list rows, so the checks compare only what a user would see.
 */
package com.zaltatro.smartcity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;
import com.zaltatro.smartcity.entity.BuildingList;
import com.zaltatro.smartcity.fragment.PingmiantuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DefenceAreaTest extends TestBase {

    /** On Home's map page taps the building's marker and the card's 防区 button; returns the intent started, if any. */
    static Intent tapDefenceArea(MainActivity main, String buildingId) {
        // The map is the last page of the home tab's pager; MainActivity.findViewById finds
        // view_pager inside the current tab's page.
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle();
        BaiduMap map = ((TextureMapView) main.findViewById(R.id.mmapView)).getMap();
        // Each marker carries its BuildingList under the extra key building; an unknown id clicks
        // nothing and leaves the card as it was.
        for (Marker m : map.getMarkers()) {
            if (((BuildingList) m.getExtraInfo().getSerializable("building")).getBuildingId().equals(buildingId)) {
                map.performMarkerClick(m);
                break;
            }
        }
        settle();
        // Drains the activities started so far, so the nextStarted call below returns only what
        // the 防区 button starts, or null.
        while (nextStarted() != null) { }
        main.findViewById(R.id.defence_area).performClick();
        return nextStarted();
    }

    /** Signs in and opens the defence area pages of the building, on the given page. */
    static View openAreaPage(String buildingId, int index) {
        // Each call signs in again from the login screen and builds the area screen from the
        // intent the tap produced.
        DefenceAreaActivity areas = Robolectric.buildActivity(DefenceAreaActivity.class,
                tapDefenceArea(signIn("admin", "123456"), buildingId)).setup().get();
        settle();
        ViewPager vp = areas.findViewById(R.id.vp_main);
        vp.setCurrentItem(index);
        settle();
        // Relies on getItem returning the fragment already shown, since the tests read that
        // fragment's view.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(index).getView();
    }

    public static String texts(View v, int... ids) {
        StringBuilder sb = new StringBuilder();
        // Texts are joined in id order with single spaces, e.g. the ids name and fqsl give "红云讯联大厦
        // 3".
        for (int id : ids) sb.append(sb.length() > 0 ? " " : "").append(((TextView) v.findViewById(id)).getText());
        return sb.toString();
    }

    /** The texts of each row of a list, once it is laid out. */
    public static List<String> rows(ListView list, int... ids) {
        // Waits for the pending layout so the children are the rows after the latest data change;
        // only existing child views are read.
        waitUntil(() -> !list.isLayoutRequested());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i), ids));
        return out;
    }

    @Test
    public void theCardOpensOnePagePerDefenceAreaWithItsFloorPlan() {
        MainActivity main = signIn("admin", "123456");
        Intent intent = tapDefenceArea(main, "b1");
        // The card shows the building name and its number of defence areas, 3, which matches the
        // pager's page count checked below.
        assertEquals("红云讯联大厦 3", texts(main.findViewById(R.id.building_detail), R.id.name, R.id.fqsl));
        DefenceAreaActivity areas = Robolectric.buildActivity(DefenceAreaActivity.class, intent).setup().get();
        settle();
        ViewPager vp = areas.findViewById(R.id.vp_main);
        assertEquals(3, vp.getAdapter().getCount());
        vp.setCurrentItem(2);
        settle();
        // Page index 2 is the third area, so its index text reads 3/3.
        View page = ((FragmentPagerAdapter) vp.getAdapter()).getItem(2).getView();
        assertEquals("地下车库 FQ-B01 刘洋 13800000003 红云讯联大厦 红云讯联 3/3", texts(page,
                R.id.fq_name, R.id.fq_no, R.id.fq_fzr, R.id.fq_rzedh, R.id.fq_building, R.id.fq_company, R.id.index));

        page.findViewById(R.id.building_img_btn).performClick();
        Intent plan = nextStarted();
        // The floor-plan picture address is built on the test backend's own port, so the picture
        // is served from there.
        assertEquals("http://127.0.0.1:" + backend.port() + "/app/picture/floor_b1_b1.png", plan.getStringExtra("areaPicture"));
        PingmiantuActivity planView = Robolectric.buildActivity(PingmiantuActivity.class, plan).setup().get();
        ImageView picture = planView.findViewById(R.id.pingmiantu);
        // Glide first shows a placeholder; a TransitionDrawable appears once the loaded picture
        // crossfades in, and its second layer is that picture.
        waitUntil(() -> picture.getDrawable() instanceof TransitionDrawable); // the placeholder, then the served picture
        assertTrue(((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);

        // a building without defence areas opens nothing
        assertNull(tapDefenceArea(main, "b3"));
        // The card still switches to the second building and shows 0 areas, even though the button
        // starts nothing.
        assertEquals("湖里消防中队 0", texts(main.findViewById(R.id.building_detail), R.id.name, R.id.fqsl));
    }
}
