/*
 * Checks the 我的 tab of MainActivity: the user's name and company, the update check that downloads
 * a newer APK and hands it to the installer, the storage permission path, the about screen and
 * logout. openMyTab signs in, drops one started intent and switches tabs. The backend's "app"
 * version decides whether an update is offered: 1.1 brings the 更新通知 dialog up by itself, while 1.0
 * leaves the version text empty and shows no dialog. Started intents are read one at a time with
 * nextStarted.
 */
package com.zaltatro.smartcity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;
import com.zaltatro.smartcity.config.Preferences;
import com.zaltatro.smartcity.fragment.my.AboutActivity;
import com.zaltatro.smartcity.login.LoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyTabTest extends TestBase {

    /** Signs in as admin and opens 我的. */
    public static MainActivity openMyTab() {
        MainActivity main = signIn("admin", "123456");
        // Takes one started intent off the queue, so later nextStarted calls see only intents
        // started from the tab.
        nextStarted();
        main.findViewById(R.id.tab_my).performClick();
        settle();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheUserAndANewVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = openMyTab();
        assertEquals("管理员", text(main, R.id.my_name));
        assertEquals("红云讯联", text(main, R.id.my_company));
        // "1.1版本" reflects the server's app version, the one offered as an update.
        assertEquals("1.1版本", text(main, R.id.appVersion));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("更新通知", shadowOf(dialog).getTitle().toString());
        // Granting write permission before the click lets the download start without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path of the intent's data URI is the downloaded file. Opening it as a zip and
        // reading assets/version.txt shows the 1.1 package was written there.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            byte[] text = new byte[64];
            // One read of up to 64 bytes; n is the number actually read.
            int n = apk.getInputStream(apk.getEntry("assets/version.txt")).read(text);
            assertEquals("SmartCity 1.1\n", new String(text, 0, n, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void theStoragePermissionGrantedAfterTheCheckStillStartsTheDownload() {
        MainActivity main = openMyTab();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without the permission, the toast appears after the main looper idles for five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("未授予安装权限", ShadowToast.getTextOfLatestToast());

        while (nextStarted() != null) { } // the permission dialog
        // The activity's own request is answered by granting exactly those permissions and calling
        // onRequestPermissionsResult as the system would.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals("application/vnd.android.package-archive", nextStarted().getType());
        assertNull(nextStarted()); // once
    }

    @Test
    public void theSameVersionAsksNothingAndTheUpdateEntrySaysItIsTheLatest() {
        // 1.0 matches the installed version, so no update is offered.
        backend.data().getJSONObject("app").put("version", "1.0");
        MainActivity main = openMyTab();
        assertEquals("管理员", text(main, R.id.my_name));
        assertEquals("", text(main, R.id.appVersion));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.findViewById(R.id.update_view).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已是最新版本", shadowOf(dialog).getTitle().toString().trim());
        // The message shows the installed version.
        assertEquals("本机版本：SmartCity.Apk.V1.0", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aboutOpensFromItsEntry() {
        MainActivity main = openMyTab();
        main.findViewById(R.id.about_view).performClick();
        Intent intent = nextStarted();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("SmartCity V1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void logoutAsksFirstThenClearsTheTokenAndOpensTheLogin() {
        MainActivity main = openMyTab();
        String token = Preferences.getToken();

        main.findViewById(R.id.loginout_btn).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出当前登录？", ((TextView) alert.findViewById(R.id.alert_message)).getText().toString());
        // alert_left cancels: the dialog closes, the token stays and no screen is started.
        alert.findViewById(R.id.alert_left).performClick();
        assertFalse(alert.isShowing());
        assertEquals(token, Preferences.getToken());
        assertNull(nextStarted());

        main.findViewById(R.id.loginout_btn).performClick();
        alert = ShadowDialog.getLatestDialog();
        // alert_right confirms: the dialog closes, the token is cleared and LoginActivity is
        // started.
        alert.findViewById(R.id.alert_right).performClick();
        assertFalse(alert.isShowing());
        assertNull(Preferences.getToken());
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }
}
