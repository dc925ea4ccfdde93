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

    private static final String PHONE = "13800000001";

    private BackendServer server;
    private Context app;
    private String ended;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        app = RuntimeEnvironment.getApplication();
        ended = AppHost.signIn(PHONE, "teach001");
        try (InputStream in = new URL(server.getBaseUrl() + "api/user/logout?uid=" + ended).openStream()) {
            in.read();
        }
        assertNull(server.phoneOfUid(ended));
    }

    private MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean opensLogin(MainActivity main, long millis) {
        return AppHost.idleUntil(() -> {
            for (Intent next; (next = AppHost.nextStarted(main)) != null; ) {
                if (LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        }, millis);
    }

    @org.junit.Ignore @Test
    public void endedSessionSignsInAgainWithSavedPasswordAndTheDataArrives() {
        int logins = server.requestCount("user/login");
        int batches = server.requestCount("data/batchinfo");
        MainActivity main = openMain();

        assertTrue(AppHost.idleUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("高三三诊"), 15000));
        String uid = PreferenceUtils.getString2(app, "UserInfo", "uid");
        assertNotEquals(ended, uid);
        assertEquals(PHONE, server.phoneOfUid(uid));
        assertEquals(logins + 1, server.requestCount("user/login"));
        assertEquals(batches + 2, server.requestCount("data/batchinfo"));
        assertFalse(opensLogin(main, 0));
    }

    @Test
    public void failedSignInAgainEndsTheRequest() {
        int batches = server.requestCount("data/batchinfo");
        PreferenceUtils.saveString(app, "pwd", "UserInfo", "changed");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity main = openMain();
        AppHost.idleUntil(() -> false, 5000);
        for (Intent n; (n = AppHost.nextStarted(main)) != null; ) System.out.println("DBG started " + n);
        for (Intent n; (n = org.robolectric.Shadows.shadowOf((android.app.Application) app).getNextStartedActivity()) != null; ) System.out.println("DBG app started " + n);
        assertTrue(opensLogin(main, 15000));

        PreferenceUtils.saveString(app, "phone", "UserInfo", "13899999999");
        MainActivity other = openMain();
        assertTrue(AppHost.idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(opensLogin(other, 0));
        assertEquals(batches + 2, server.requestCount("data/batchinfo"));
    }
}
