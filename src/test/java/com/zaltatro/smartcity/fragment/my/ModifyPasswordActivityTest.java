/*
 * Changes the admin's password through the form reached from 我的, checking the success path with a
 * fresh login and three refusals against the stored user record. open() builds the activity from
 * the intent the entry started, and submit() fills all three fields, taps the button and settles.
 * The refusals run in one order on the same open form: an empty field, then new passwords that
 * differ, then a wrong old password.
 */
package com.zaltatro.smartcity.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zaltatro.smartcity.MainActivity;
import com.zaltatro.smartcity.R;
import com.zaltatro.smartcity.TestBase;
import com.zaltatro.smartcity.fragment.MyTabTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModifyPasswordActivityTest extends TestBase {

    private static ModifyPasswordActivity open() {
        MainActivity main = MyTabTest.openMyTab();
        main.findViewById(R.id.modify_password_view).performClick();
        return Robolectric.buildActivity(ModifyPasswordActivity.class, nextStarted()).setup().get();
    }

    private static void submit(ModifyPasswordActivity a, String old, String pw, String confirm) {
        ((EditText) a.findViewById(R.id.old_password)).setText(old);
        ((EditText) a.findViewById(R.id.new_password)).setText(pw);
        ((EditText) a.findViewById(R.id.confirm_password)).setText(confirm);
        a.findViewById(R.id.modify_btn).performClick();
        settle();
    }

    @Test
    public void theNewPasswordIsSetAtTheServerAndSignsIn() {
        ModifyPasswordActivity a = open();
        submit(a, "123456", "654321", "654321");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The form closes itself only after a success.
        assertTrue(a.isFinishing());

        // Signing in with the new password leads to the main screen, which shows the server kept
        // the change.
        Intent next = login("admin", "654321");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldDifferentNewPasswordsOrAWrongOldOneAreRefused() {
        ModifyPasswordActivity a = open();
        submit(a, "123456", "", "");
        assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
        submit(a, "123456", "654321", "654322");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        submit(a, "000000", "654321", "654321");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // None of the three refusals closes the form.
        assertFalse(a.isFinishing());
        // The first user record still holds the old password after all three refusals.
        assertEquals("123456", backend.data().getJSONArray("users").getJSONObject(0).getString("password"));
    }
}
