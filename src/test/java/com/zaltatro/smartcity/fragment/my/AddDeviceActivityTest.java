/*
 * Opens the two add-device forms from the 我的 tab, fills and submits them, and checks the toast,
 * the dialog and the device record that ends up in the backend's data. open() checks that the
 * started intent names the expected activity before building it. fill() sets one text field, and
 * device() looks up a stored device by serial number. The tests cover a plain add and a second add
 * after the product is changed, a refusal for a serial number already held, and a refusal for a
 * camera with no video URL. They also cover the scan form, which adds a camera only once its URL
 * is filled.
 */
package com.zaltatro.smartcity.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;
import com.zaltatro.smartcity.fragment.MyTabTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AddDeviceActivityTest extends TestBase {

    /** Opens the form from its entry on 我的. */
    private static <T extends Activity> T open(int entry, Class<T> type) {
        MainActivity main = MyTabTest.openMyTab();
        main.findViewById(entry).performClick();
        // The form's class is checked against the started intent before it is built, so a wrong
        // entry fails here and not later on a missing view.
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T form = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return form;
    }

    private static void fill(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Scans the data's "devices" array for an exact serialNumber match. It returns the first
     * match, or null when there is none, so it serves both to fetch an added device and to prove
     * one was not added.
     */
    private JSONObject device(String serial) {
        JSONArray devices = backend.data().getJSONArray("devices");
        for (int i = 0; i < devices.size(); i++) {
            if (serial.equals(devices.getJSONObject(i).getString("serialNumber"))) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void theFormAddsTheDeviceToTheUsersBuildingAndArea() {
        AddDeviceActivity form = open(R.id.add_device_view, AddDeviceActivity.class);
        fill(form, R.id.serial_number, "HY9001");
        fill(form, R.id.model_number, "GW-200");
        form.findViewById(R.id.sure).performClick();
        settle();

        // Success is shown twice, as a toast and as the title of an alert dialog.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("添加成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The serial field is emptied after a success, ready for the next device.
        assertEquals("", ((EditText) form.findViewById(R.id.serial_number)).getText().toString());
        JSONObject added = device("HY9001");
        // The test never sets the product, so "gateway" is what the spinner's default entry sends.
        assertEquals("gateway", added.getString("productName"));
        assertEquals("GW-200", added.getString("modelNumber"));
        // The form gets no building or area from the test, so b1 and a1 are expected to be the
        // signed-in user's.
        assertEquals("b1", added.getString("buildingId"));
        assertEquals("a1", added.getString("areaId"));
        assertEquals("-1", added.getString("cameraType")); // the camera-type spinner on 未选择
        assertFalse(added.getString("remarks").endsWith("null")); // the creation date follows the remarks

        ((Spinner) form.findViewById(R.id.product_name)).setSelection(11); // 液位传感器
        settle();
        // The model number is left from the first add; only the serial number changes, so HY9004
        // is not refused as a repeat.
        fill(form, R.id.serial_number, "HY9004");
        form.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("waterLevel", device("HY9004").getString("productName"));
    }

    @Test
    public void aHeldSerialNumberOrACameraWithoutVideoUrlIsRefused() {
        AddDeviceActivity form = open(R.id.add_device_view, AddDeviceActivity.class);
        // The count taken before both refusals shows at the end that neither of them stored
        // anything.
        int count = backend.data().getJSONArray("devices").size();
        // HY0001 is already held in the data, so the first submit is refused.
        fill(form, R.id.serial_number, "HY0001");
        form.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("该序列号已存在", ShadowToast.getTextOfLatestToast());

        fill(form, R.id.serial_number, "HY9002");
        ((Spinner) form.findViewById(R.id.product_name)).setSelection(12);
        settle();
        form.findViewById(R.id.sure).performClick();
        settle();
        // Product 12 needs a video URL, and with the URL empty the form refuses before anything is
        // stored.
        assertEquals("必填项内容为空！", ShadowToast.getTextOfLatestToast());
        assertNull(device("HY9002"));
        assertEquals(count, backend.data().getJSONArray("devices").size());
    }

    @Test
    public void theScanFormAddsACameraOnlyWithItsVideoUrl() {
        AddScanActivity form = open(R.id.add_scan, AddScanActivity.class);
        fill(form, R.id.serial_number, "HY9003");
        ((Spinner) form.findViewById(R.id.product_name)).setSelection(12);
        settle();
        form.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("必填项内容为空！", ShadowToast.getTextOfLatestToast());
        assertNull(device("HY9003"));

        // The serial number and product stay in the form after the refusal, so only the URL is
        // added before submitting again.
        fill(form, R.id.video_url, "ezopen://open.ys7.com/HY9003/1.live");
        form.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject added = device("HY9003");
        assertNotNull(added);
        assertEquals("video", added.getString("productName"));
        // The URL is stored exactly as typed.
        assertEquals("ezopen://open.ys7.com/HY9003/1.live", added.getString("videoUrl"));
        assertEquals("a1", added.getString("areaId"));
        assertFalse(added.getString("remarks").endsWith("null"));
    }
}
