/*
 * Tests PwdResetActivity: requesting an SMS code, resetting first with a wrong code and then with
 * the right one, and the order of the field checks. The stub server shows the last SMS code it
 * sent and the password it now holds, which lets the tests check results on the server side. fill
 * clears the recorded toasts before each click, so the latest toast always comes from that click.
 */
package com.nortevia.client.teacherPro;

import android.content.Intent;
import android.widget.EditText;

import com.nortevia.client.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PwdResetActivityTest {

    private BackendServer server;
    private PwdResetActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        AppHost.useServerAddresses();
        activity = Robolectric.buildActivity(PwdResetActivity.class).setup().get();
    }

    private void fill(String phone, String code, String pwd, String sure) {
        activity.phone.setText(phone);
        activity.auto_code.setText(code);
        activity.set_pwd.setText(pwd);
        activity.sury_pwd.setText(sure);
        // After the reset getTextOfLatestToast is null unless this click shows a toast.
        ShadowToast.reset();
        activity.btn_change.performClick();
    }

    /**
     * Returns the field's error text, or null when no error is set.
     */
    private String error(EditText e) {
        return e.getError() == null ? null : e.getError().toString();
    }

    private String str(int id) {
        return activity.getString(id);
    }

    @Test
    public void resetsPasswordWithSmsCodeThenGoesToLogin() {
        String phone = "13800000013";
        activity.phone.setText(phone);
        activity.btn_send.performClick();
        assertTrue(AppHost.idleUntil(() -> str(R.string.pwd_reset_code_send).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Reads the code the server sent to this phone, so the test can build both a wrong and a
        // right code from it.
        String code = server.lastSmsCode(phone);

        // Swaps only the first digit so the code always differs: "123456" becomes "923456", and
        // "912345" becomes "012345".
        fill(phone, code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1), "reset13b", "reset13b");
        assertTrue(AppHost.idleUntil(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The failed reset leaves the phone's starting password, reset013, in place.
        assertEquals("reset013", server.passwordOf(phone));

        fill(phone, code, "reset13b", "reset13b");
        // A successful reset finishes the activity, then the test checks that LoginActivity was
        // started.
        assertTrue(AppHost.idleUntil(activity::isFinishing, 10000));
        assertEquals("reset13b", server.passwordOf(phone));
        Intent next = AppHost.nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sendCodeNeedsElevenDigitsAndShowsServerRefusal() {
        int sent = server.requestCount("user/sendMsg");
        activity.phone.setText("1380000000");
        activity.btn_send.performClick();
        // Runs the work posted to the main looper so the toast and button state are settled before
        // the asserts.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(str(R.string.pwd_reset_phone_number), ShadowToast.getTextOfLatestToast());
        // A ten-digit number leaves the send button enabled and sends no request.
        assertTrue(activity.btn_send.isEnabled());
        assertEquals(sent, server.requestCount("user/sendMsg"));

        activity.phone.setText("13800000002");
        activity.btn_send.performClick();
        shadowOf(activity.getMainLooper()).idle();
        // A valid number disables the button straight after the click, even though the server then
        // refuses with the not-activated message.
        assertFalse(activity.btn_send.isEnabled());
        assertTrue(AppHost.idleUntil(() -> "该账号尚未激活，请先激活".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void resetChecksFieldsInOrder() {
        int reset = server.requestCount("user/pwd/reset");
        // With every field empty, only the code field is flagged. So the code is checked before
        // the phone.
        fill("", "", "", "");
        assertEquals(str(R.string.pwd_reset_code_null), error(activity.auto_code));
        assertNull(error(activity.phone));
        fill("", "123456", "", "abc");
        assertNull(error(activity.auto_code));
        assertEquals(str(R.string.pwd_reset_pwd_null), error(activity.set_pwd));
        fill("", "123456", "abc", "");
        assertEquals(str(R.string.pwd_reset_pwd_null), error(activity.sury_pwd));
        // With the code and both passwords filled, a three-digit phone gets the too-short toast
        // before the passwords are compared.
        fill("138", "123456", "abc", "abd");
        assertEquals(str(R.string.pwd_reset_phone_number_short), ShadowToast.getTextOfLatestToast());
        // abc against abd is a mismatch and gets the pwd_reset_set_sure toast.
        fill("13800000013", "123456", "abc", "abd");
        assertEquals(str(R.string.pwd_reset_set_sure), ShadowToast.getTextOfLatestToast());
        // A one-character code with matching passwords also gets the pwd_reset_set_sure toast.
        fill("13800000013", "1", "abc", "abc");
        assertEquals(str(R.string.pwd_reset_set_sure), ShadowToast.getTextOfLatestToast());

        // Gives any stray request 200 ms to arrive before checking that user/pwd/reset was never
        // called.
        AppHost.idleUntil(() -> false, 200);
        assertEquals(reset, server.requestCount("user/pwd/reset"));
        assertFalse(activity.isFinishing());
    }
}
