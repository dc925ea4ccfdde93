package com.nortevia.client.teacherPro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortevia.client.AppHost;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppHost.server();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // A static field keeps its value between tests in the same JVM, so it is cleared here.
        // Asserts on AppConstants.secondary then show only what this launch wrote.
        AppConstants.secondary = null;
    }

    private LauncherActivity launch(String uri) {
        Intent intent = new Intent(app, LauncherActivity.class);
        // A null uri gives a plain launcher start; otherwise the intent looks like a link being
        // opened.
        if (uri != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    private static String nextScreen(Activity from) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. On a 10 s timeout
        // next[0] stays null and the method returns null.
        AppHost.idleUntil(() -> (next[0] = AppHost.nextStarted(from)) != null, 10000);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    /**
     * Searches depth-first for a TextView whose text equals text and clicks it. A match whose
     * performClick reports no handled click does not end the search. Returns false when no click
     * is handled.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartAsksConsentThenLoadsAddressesAndOpensLogin() throws Exception {
        // AppHost stores the server address the launcher reads before it loads its address
        // document.
        AppHost.saveServerAddress();
        LauncherActivity launcher = launch(null);

        Dialog dialog = AppHost.shownDialog();
        assertNotNull(dialog);
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains(launcher.getString(R.string.privy_title)));
        // Tapping the agree button is what lets the launcher continue past the consent dialog.
        assertTrue(click(dialog.getWindow().getDecorView(), launcher.getString(R.string.dialog_agreement)));

        assertEquals(LoginActivity.class.getName(), nextScreen(launcher));
        assertTrue(launcher.isFinishing());
        // Consent is stored as the string "true" under the UserInfo file with key isUse.
        assertEquals("true", PreferenceUtils.getString(app, "UserInfo", "isUse"));
        // The API base is the server base URL with "api/" appended.
        assertEquals(server.getBaseUrl() + "api/", AppConstants.secondary);
    }

    @Test
    public void refusingConsentExits() throws Exception {
        AppHost.saveServerAddress();
        LauncherActivity launcher = launch(null);
        assertTrue(click(AppHost.shownDialog().getWindow().getDecorView(), launcher.getString(R.string.dialog_not_agreement_exit)));
        // Finishing can happen after a delay, so the test polls for up to 3 s rather than checking
        // once.
        assertTrue(AppHost.idleUntil(launcher::isFinishing, 3000));
        assertNull(AppHost.nextStarted(launcher));
    }

    @Test
    public void launchUriSignsInWithItsAuthCodeAndOpensMain() throws Exception {
        AppHost.saveServerAddress();
        // With consent already stored, the launcher skips the dialog, as the next assert shows.
        PreferenceUtils.saveString(app, "isUse", "UserInfo", "true");

        LauncherActivity wrong = launch("teacherpro://launch?phone=13800000003&authCode=HY-WRONG");
        assertNull(AppHost.shownDialog());
        AppHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // The toast carries the server's rejection text for the wrong code, and no screen is
        // started.
        assertEquals("授权码无效", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(wrong));

        // authCodeOf returns the code the stub server accepts for this phone.
        LauncherActivity launcher = launch("teacherpro://launch?phone=13800000003&authCode=" + server.authCodeOf("13800000003"));
        assertEquals(MainActivity.class.getName(), nextScreen(launcher));
        String uid = PreferenceUtils.getString(app, "UserInfo", "uid");
        // phoneOfUid maps the stored uid back, which proves the session belongs to phone
        // 13800000003.
        assertEquals("13800000003", server.phoneOfUid(uid));
        assertEquals("赵主任", PreferenceUtils.getString(app, "UserInfo", "use_name"));
    }

    @Test
    public void savedSessionOpensMainWithoutSigningIn() throws Exception {
        AppHost.signIn("13800000001", "teach001");
        PreferenceUtils.saveString(app, "isUse", "UserInfo", "true");
        // Both login endpoints are counted before launch, so the test can prove neither of them
        // was called.
        int logins = server.requestCount("user/login") + server.requestCount("user/huayang/login");

        LauncherActivity launcher = launch(null);
        assertEquals(MainActivity.class.getName(), nextScreen(launcher));
        assertEquals(logins, server.requestCount("user/login") + server.requestCount("user/huayang/login"));
    }

    @Test
    public void plainStartAfterALaunchUriRestoresTheSessionItReplaced() throws Exception {
        String uid = AppHost.signIn("13800000001", "teach001");
        PreferenceUtils.saveString(app, "isUse", "UserInfo", "true");
        launch("teacherpro://launch?phone=13800000003&authCode=" + server.authCodeOf("13800000003"));
        // Waits until the URI sign-in has overwritten the stored uid, so the plain start below
        // really has a session to restore.
        assertTrue(AppHost.idleUntil(() -> !uid.equals(PreferenceUtils.getString(app, "UserInfo", "uid")), 10000));

        assertEquals(MainActivity.class.getName(), nextScreen(launch(null)));
        assertEquals(uid, PreferenceUtils.getString(app, "UserInfo", "uid"));
        assertEquals("13800000001", PreferenceUtils.getString(app, "UserInfo", "phone"));
    }

    @Test
    public void addressDocumentComesFromTheFirstLiveSavedAddress() throws Exception {
        PreferenceUtils.saveString(app, "isUse", "UserInfo", "true");
        // With an empty address list there is nothing to fetch. The launcher logs "modAddress =
        // null", shows net_error and leaves secondary unset.
        PreferenceUtils.saveStringList(app, "base", Collections.<String>emptyList(), "key_");
        LauncherActivity alone = launch(null);
        assertTrue(AppHost.idleUntil(() -> ShadowLog.getLogsForTag("LauncherPresenter.class").stream()
                .anyMatch(l -> l.msg.equals("modAddress = null")), 10000));
        assertEquals(alone.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(alone));
        assertNull(AppConstants.secondary);

        int gone = server.requestCount("gone");
        // The first address points at a "gone/" path and the second at the real address document.
        // The count of "gone" requests rising by exactly one shows that the first address was
        // tried once before the second was used.
        PreferenceUtils.saveStringList(app, "base", Arrays.asList(server.getBaseUrl() + "gone/", server.getAddressUrl()), "key_");
        LauncherActivity launcher = launch(null);
        assertEquals(LoginActivity.class.getName(), nextScreen(launcher));
        assertEquals(gone + 1, server.requestCount("gone"));
        assertEquals(server.getBaseUrl() + "api/", AppConstants.secondary);
    }

    /**
     * The first press shows the apk_exit hint and keeps the activity alive. twoSecondsPass then
     * ages that press, so the second press counts as a new first press and shows a toast again. A
     * third press right after falls inside the window: it shows no toast, returns within 500 ms
     * and finishes the activity within 3 s.
     */
    private static void pressBackTwice(Activity activity, Runnable twoSecondsPass) {
        String hint = activity.getString(R.string.apk_exit);
        int toasts = ShadowToast.shownToastCount();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(hint, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        twoSecondsPass.run();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        long pressed = System.currentTimeMillis();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // Finishing must not block onKeyDown. A press that took 500 ms or more would mean the main
        // thread was held.
        assertTrue("the main thread must not wait", System.currentTimeMillis() - pressed < 500);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertTrue(AppHost.idleUntil(activity::isFinishing, 3000));
    }

    @Test
    public void backKeyHintsAndTakesASecondPressWithinTwoSeconds() throws Exception {
        AppHost.signIn("13800000001", "teach001");
        PreferenceUtils.saveString(app, "isUse", "UserInfo", "true");
        LauncherActivity launcher = launch(null);
        // Each screen keeps its own last-press field, and subtracting 2500 ms makes the earlier
        // press older than the two-second window without sleeping.
        pressBackTwice(launcher, () -> launcher.lastBackTime -= 2500);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pressBackTwice(login, () -> login.lastBackTime -= 2500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBackTwice(main, () -> main.lastBackPressTime -= 2500);
    }
}
