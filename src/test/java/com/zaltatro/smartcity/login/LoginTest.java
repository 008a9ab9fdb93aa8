/*
 * Checks signing in and what Preferences holds afterwards, the version saved when the application
 * starts, refusals at the login screen, and how an unknown token sends the user back to it. login
 * returns null when the login screen stays, and signIn leads on to the main screen.
 */
package com.zaltatro.smartcity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;
import com.zaltatro.smartcity.config.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends TestBase {

    @Test
    public void signingInOpensTheMainScreenAndSavesTheUser() {
        MainActivity main = signIn("admin", "123456");
        // MainActivity.instance points to the screen that signing in opened.
        assertEquals(main, MainActivity.instance);
        assertTrue(Preferences.getToken().length() > 0);
        assertEquals("admin", Preferences.getUserName());
        assertNotNull(Preferences.getPassword()); // kept as a digest: no clear password in the preferences file
        // The raw preferences file "com.zaltatro.smartcity." is searched for the clear password
        // among all of its values.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.zaltatro.smartcity.", 0).getAll().containsValue("123456"));
        assertEquals("0", Preferences.getLevel());
        // The saved server address is the rootServerUrlList string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rootServerUrlList), Preferences.getServerUrl());
    }

    @Test
    public void eachStartSavesTheInstalledVersionOverTheOneSavedBefore() {
        Preferences.saveLocalVersion("0.9"); // saved by an older install
        // Calling the application's onCreate again acts as a new start, which must overwrite the
        // "0.9" saved above with the installed "1.0".
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("1.0", Preferences.getLocalVersion());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldStaysOnTheLogin() {
        assertNull(login("admin", "wrong"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login saves no token.
        assertNull(Preferences.getToken());

        assertNull(login("admin", ""));
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredTokenClearsItAndBringsTheLoginBack() {
        MainActivity main = signIn("admin", "123456");
        // The intent left by signing in is consumed here, so the next one read is the redirect to
        // the login screen.
        nextStarted();
        // Emptying the backend's token map makes the token the app saved unknown to the backend.
        backend.data().getJSONObject("tokens").clear();

        // Opening 我的 is the action that meets the now-unknown token.
        main.findViewById(R.id.tab_my).performClick();
        settle();

        assertNull(Preferences.getToken());
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The expiry message is a toast shown once the login screen is built from the redirect
        // intent.
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
