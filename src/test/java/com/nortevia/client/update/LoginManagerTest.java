/*
 * Tests what the main screen does when the server has already ended the saved session. setUp signs
 * in, then calls the stub backend's logout endpoint with that uid, so the server forgets it while
 * the app still stores it. Each test then opens MainActivity against that dead session. One test
 * expects a silent sign-in with the stored password, followed by the batch data. The other test
 * changes the stored password and expects the server's error toast. Request counts on the stub
 * server are read before the activity opens, so the assertions compare deltas rather than totals.
 */
package com.nortevia.client.update;

import android.content.Context;
import android.content.Intent;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.LoginActivity;
import com.nortevia.client.teacherPro.MainActivity;
import com.nortevia.client.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Phone of the account setUp signs in; the first test checks that the server maps the new uid
     * back to this phone.
     */
    private static final String PHONE = "13800000001";

    private BackendServer server;
    private Context app;
    /**
     * Uid returned by signIn and then logged out on the server; both tests compare the stored uid
     * against it.
     */
    private String ended;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        ended = AppHost.signIn(PHONE, "teach001");
        // Calling the endpoint directly ends the session only on the server, leaving the app's
        // saved uid and password as signIn left them; reading one byte makes the request complete
        // before the stream closes.
        try (InputStream in = new URL(server.getBaseUrl() + "api/user/logout?uid=" + ended).openStream()) {
            in.read();
        }
        assertNull(server.phoneOfUid(ended));
    }

    private MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean openedLogin(MainActivity main) {
        // Drains every queued started intent, so a LoginActivity start anywhere in the queue
        // counts, not only the first one.
        for (Intent next; (next = AppHost.nextStarted(main)) != null; ) {
            if (LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void endedSessionSignsInAgainWithSavedPasswordAndTheDataArrives() {
        int logins = server.requestCount("user/login");
        int batches = server.requestCount("data/batchinfo");
        MainActivity main = openMain();

        assertTrue(AppHost.idleUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("高三三诊"), 15000));
        String uid = PreferenceUtils.getString(app, "UserInfo", "uid");
        assertNotEquals(ended, uid);
        assertEquals(PHONE, server.phoneOfUid(uid));
        // One extra login call for the silent sign-in and two batchinfo calls: one made with the
        // ended uid and one after signing in again, whereas the failing test below expects only
        // the first.
        assertEquals(logins + 1, server.requestCount("user/login"));
        assertEquals(batches + 2, server.requestCount("data/batchinfo"));
        assertFalse(openedLogin(main));
    }

    @Test
    public void failedSignInAgainShowsTheServerMessageWithoutRetry() {
        int batches = server.requestCount("data/batchinfo");
        // A wrong saved password makes the automatic sign-in fail with the server's message.
        PreferenceUtils.saveString(app, "pwd", "UserInfo", "changed");
        MainActivity main = openMain();

        assertTrue(AppHost.idleUntil(() -> "密码错误!".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(batches + 1, server.requestCount("data/batchinfo"));
        // The failed sign-in leaves the ended uid in place rather than storing a new one.
        assertEquals(ended, PreferenceUtils.getString(app, "UserInfo", "uid"));
    }
}
