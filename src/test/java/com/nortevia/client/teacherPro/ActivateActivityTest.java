/*
 * Exercises ActivateActivity against the shared stub BackendServer. It covers requesting an SMS
 * code, activating and landing on LoginActivity, the phone checks and 60-second countdown on the
 * code button, and the order in which the activate button validates its fields. Assertions read
 * the server's own records (sent codes, request counts, active flag, stored password) as well as
 * the UI, so each test knows whether a request actually left the app.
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

import java.time.Duration;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

    private BackendServer server;
    private ActivateActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        // Must run before buildActivity so the activity's requests go to the stub server.
        AppHost.useServerAddresses();
        activity = Robolectric.buildActivity(ActivateActivity.class).setup().get();
    }

    /**
     * Sets all four fields and clears their errors, so after the next click only the error that
     * click set is visible.
     */
    private void fill(String phone, String code, String pwd, String sure) {
        activity.phoneNumber.setText(phone);
        activity.code.setText(code);
        activity.setPwd.setText(pwd);
        activity.surePwd.setText(sure);
        for (EditText e : new EditText[]{activity.phoneNumber, activity.code, activity.setPwd, activity.surePwd}) {
            e.setError(null);
        }
    }

    /**
     * Returns null when the field has no error, which lets assertNull express that the field
     * passed.
     */
    private String error(EditText e) {
        return e.getError() == null ? null : e.getError().toString();
    }

    private String str(int id) {
        return activity.getString(id);
    }

    @Test
    public void activatesWithSmsCodeThenGoesToLogin() {
        String phone = "13800000012";
        activity.phoneNumber.setText(phone);
        activity.btnCode.performClick();
        // Waits until the server has recorded a code for this phone and a toast has appeared; the
        // expected toast masks the middle digits of the number.
        assertTrue(AppHost.idleUntil(() -> server.lastSmsCode(phone) != null
                && ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("验证码已发送至138****0012", ShadowToast.getTextOfLatestToast());

        // Uses the code the server actually sent, so the test needs no fixed code.
        activity.code.setText(server.lastSmsCode(phone));
        activity.setPwd.setText("new012");
        activity.surePwd.setText("new012");
        // The agreement box must be ticked; activateChecksFieldsInOrder shows the privy_tip toast
        // when it is not.
        activity.checkBox.performClick();
        activity.btnActivate.performClick();
        // The activity finishing marks the end of the request, after which the server's state is
        // checked.
        assertTrue(AppHost.idleUntil(activity::isFinishing, 10000));

        assertTrue(server.isActive(phone));
        assertEquals("new012", server.passwordOf(phone));
        assertEquals("激活成功，请登录", ShadowToast.getTextOfLatestToast());
        Intent next = AppHost.nextStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void sendCodeChecksPhoneThenCountsDown() {
        // Baseline of sendMsg requests, so later checks count only this test's requests.
        int sent = server.requestCount("user/sendMsg");
        // An empty phone and a seven-digit phone each set their own error, keep the button enabled
        // and send nothing.
        String[][] cases = {{"", str(R.string.activate_phone_number)},
                {"1380000", str(R.string.pwd_reset_phone_number_short)}};
        for (String[] c : cases) {
            activity.phoneNumber.setError(null);
            activity.phoneNumber.setText(c[0]);
            activity.btnCode.performClick();
            assertEquals(c[1], error(activity.phoneNumber));
            assertTrue(activity.btnCode.isEnabled());
        }
        // Runs 200 ms so any stray request would reach the server before the count is compared.
        AppHost.idleUntil(() -> false, 200);
        assertEquals(sent, server.requestCount("user/sendMsg"));

        CharSequence label = activity.btnCode.getText();
        activity.phoneNumber.setText("13800000001");
        activity.btnCode.performClick();
        // idle() runs the queued main-thread work, so the first countdown label "60s" is set
        // before any time passes.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.btnCode.isEnabled());
        assertEquals("60s", activity.btnCode.getText().toString());
        // This account is already active, so the server replies with the already-activated toast,
        // yet the send request still counts.
        assertTrue(AppHost.idleUntil(() -> "该账号已激活，请直接登录".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(sent + 1, server.requestCount("user/sendMsg"));
        // Moving the clock 61 s past the 60 s countdown re-enables the button and restores the
        // label saved before the click.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(activity.btnCode.isEnabled());
        assertEquals(label, activity.btnCode.getText());
    }

    @Test
    public void activateChecksFieldsInOrder() {
        int active = server.requestCount("user/active");
        // The box is still unchecked here, so the agreement check fires before any field content
        // is looked at.
        fill("13800000012", "123456", "abc", "abc");
        activity.btnActivate.performClick();
        assertEquals(str(R.string.privy_tip), ShadowToast.getTextOfLatestToast());

        // performClick toggles the box, and it stays checked for the rest of the test.
        activity.checkBox.performClick();
        fill("", "", "", "");
        activity.btnActivate.performClick();
        assertEquals(str(R.string.activate_phone_number), error(activity.phoneNumber));
        // "138" passes the empty check on the phone, so the empty code field is reported next; the
        // phone's length is judged only after both passwords.
        fill("138", "", "", "");
        activity.btnActivate.performClick();
        assertNull(error(activity.phoneNumber));
        assertEquals(str(R.string.pwd_reset_code_null), error(activity.code));
        fill("138", "123456", "", "abc");
        activity.btnActivate.performClick();
        assertEquals(str(R.string.pwd_reset_pwd_null), error(activity.setPwd));
        fill("138", "123456", "abc", "");
        activity.btnActivate.performClick();
        assertEquals(str(R.string.pwd_reset_pwd_null), error(activity.surePwd));
        // With every field filled, the short phone is reported ahead of the password mismatch, so
        // length is checked before the match.
        fill("138", "123456", "abc", "abd");
        activity.btnActivate.performClick();
        assertEquals(str(R.string.pwd_reset_phone_number_short), error(activity.phoneNumber));
        // A full-length phone with mismatched passwords fails with a toast, not a field error.
        fill("13800000012", "123456", "abc", "abd");
        activity.btnActivate.performClick();
        assertEquals(str(R.string.pwd_reset_set_sure), ShadowToast.getTextOfLatestToast());

        // After idling, none of the rejected clicks has reached user/active and the screen is
        // still open.
        AppHost.idleUntil(() -> false, 200);
        assertEquals(active, server.requestCount("user/active"));
        assertFalse(activity.isFinishing());
    }
}
