/*
 * Tests LoginActivity against the stub backend. A wrong password shows the server's message and
 * keeps the screen open. The right password opens MainActivity, finishes login and stores the uid
 * and the password under UserInfo. The second test covers the checks made before any request: an
 * unticked privacy box, a ten-digit phone, and an empty or one-character password each show a
 * toast and send no login request.
 */
package com.nortevia.client.teacherPro;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.nortevia.client.AppHost;
import com.nortevia.client.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        AppHost.useServerAddresses();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(String phone, String pwd) {
        login.et_accounts.setText(phone);
        login.et_password.setText(pwd);
    }

    /**
     * The toast count is taken before the click and the method waits for it to rise, so an older
     * toast with the same text cannot pass. On a 10 s timeout it returns whatever toast was
     * latest.
     */
    private String toastAfterLogin() {
        int shown = ShadowToast.shownToastCount();
        login.btn_login.performClick();
        AppHost.idleUntil(() -> ShadowToast.shownToastCount() > shown, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInWithPhoneAndPasswordOpensMain() {
        type("13800000001", "teach009");
        // The privacy box starts unticked, as the second test shows, so one click ticks it.
        login.checkBox.performClick();
        assertEquals("密码错误!", toastAfterLogin());
        assertNull(AppHost.nextStarted(login));
        assertFalse(login.isFinishing());

        type("13800000001", "teach001");
        login.btn_login.performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = AppHost.nextStarted(login)) != null, 10000));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("13800000001", server.phoneOfUid(PreferenceUtils.getString(app, "UserInfo", "uid")));
        assertEquals("teach001", PreferenceUtils.getString(app, "UserInfo", "pwd"));
    }

    @Test
    public void signInAsksElevenDigitsAPasswordAndTheTickedPrivacyBox() {
        int logins = server.requestCount("user/login");
        String fill = login.getString(R.string.activity_login_warning);

        type("13800000001", "teach001");
        assertEquals(login.getString(R.string.privy_tip), toastAfterLogin());
        // The Done action on the password field runs the same privacy check as the login button.
        login.et_password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(login.getString(R.string.privy_tip), ShadowToast.getTextOfLatestToast());

        login.checkBox.performClick();
        type("1380000000", "teach001");
        assertEquals(fill, toastAfterLogin());
        type("13800000001", "");
        assertEquals(fill, toastAfterLogin());
        type("13800000001", "t");
        assertEquals(fill, toastAfterLogin());

        // None of the rejected attempts reached the server's login endpoint.
        assertEquals(logins, server.requestCount("user/login"));
        assertNull(AppHost.nextStarted(login));
    }
}
