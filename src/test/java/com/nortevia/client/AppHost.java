package com.nortevia.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortevia.client.contract.LoadContract;
import com.nortevia.client.mod.ModAddress;
import com.nortevia.client.presenter.LoginPresenter;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test and start-runner side of the host: the stub backend on loopback, its address in the app's
 * saved "base" list, and the moves of the phone's system (idling the main looper, starting the
 * activity that the app asked for, drawing a screen to PNG).
 */
public final class AppHost {

    /**
     * One stub backend per test JVM, started on first use.
     */
    private static BackendServer server;

    private AppHost() {
    }

    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            server = BackendServer.start();
        }
        return server;
    }

    /** Saves the stub's address where LauncherPresenter.getServerUrl looks after its fixed one, and for the law pages. */
    public static void saveServerAddress() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // saveStringList clears every "key_" item first, so the stub becomes the only saved
        // address.
        PreferenceUtils.saveStringList(context, "base", Collections.singletonList(server().getAddressUrl()), "key_");
        AppConstants.law = server().getBaseUrl();
    }

    /** What the launcher does with the address document: the stub's addresses in AppConstants. */
    public static void useServerAddresses() throws IOException {
        saveServerAddress();
        // Copies the banner, service and analys addresses from the stub's address document into
        // primary, secondary and tertiary.
        try (java.io.InputStream in = new java.net.URL(server().getAddressUrl()).openStream()) {
            ModAddress address = new Gson().fromJson(new java.io.InputStreamReader(in, "UTF-8"), ModAddress.class);
            AppConstants.primary = address.getTapp_v10().getBanner();
            AppConstants.secondary = address.getTapp_v10().getService();
            AppConstants.tertiary = address.getTapp_v10().getAnalys();
        }
    }

    /** Signs in through the app's own LoginPresenter, which saves the session as LoginActivity's does. */
    public static String signIn(String phone, String pwd) throws IOException {
        useServerAddresses();
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("pwd", pwd);
        // The uid is cleared first, so the wait below succeeds only on this sign-in and not on one
        // left from an earlier test.
        PreferenceUtils.saveString(context, "uid", "UserInfo", "");
        new LoginPresenter(new LoadContract.View() {
            public void showLoading() { }
            public void hideLoading() { }
            public void onLoginResult(int appVersion, String msg) { }
            public void showMessage(String msg) { }
        }, context).login(params);
        // Waits up to 10 s and throws rather than return an empty uid.
        if (!idleUntil(() -> !PreferenceUtils.getString(context, "UserInfo", "uid").isEmpty(), 10000)) {
            throw new IllegalStateException("sign-in of " + phone + " failed");
        }
        return PreferenceUtils.getString(context, "UserInfo", "uid");
    }

    /** Idles the main looper until the condition holds or the time runs out; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        // The condition is checked at least once, even with zero time. A condition that already
        // holds returns without sleeping.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Advances the looper clock 50 ms so delayed posts fire. The short real sleep gives
            // other threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
    }

    /** The intent the activity asked the system to start, if any (consumed). */
    public static Intent nextStarted(Activity from) {
        // Each call takes the intent off the queue, so a given intent is returned only once.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        // An implicit intent is resolved to one of the app's activities. Returns null if none
        // handles it.
        if (intent.getComponent() == null) {
            android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("  (no activity of the app handles " + intent + ")");
                return null;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() drives create, start and resume, so the returned activity is showing.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the activity to ask for another one and starts it. */
    public static Activity follow(Activity from, long millis) {
        final Intent[] next = new Intent[1];
        // The system's own permission screen is answered by the caller, not started here.
        idleUntil(() -> (next[0] = nextStarted(from)) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()), millis);
        // Null when nothing was started in time, or when the last intent seen is the permission
        // request.
        return next[0] == null || next[0].getAction() != null && next[0].getAction().endsWith("REQUEST_PERMISSIONS") ? null : launch(next[0]);
    }

    /** The texts a person sees under a view: text views that are shown. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view skips its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones skipped. Order is depth-first, following the view
            // tree.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the shown view, at or under view, whose text is exactly the given one; false if none. */
    public static boolean clickText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // performClick is true only if a click listener ran. A false result lets the search go
            // on with later views.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walked from the newest, so the latest dialog still showing wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Draws the activity (and a dialog on it) into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.save();
        // Centers the decor view on a white, screen-sized canvas.
        canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
        // Idles a fixed 600 ms so pending layout and posted work finish before drawing.
        idleUntil(() -> false, 600);
        root.draw(canvas);
        canvas.restore();
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.getWindow() != null) {
            View dv = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            // 0x66 of 0xff is about 40% black, the dim behind the dialog.
            canvas.drawARGB(0x66, 0, 0, 0);
            dv.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory. An existing file of the same name is
        // overwritten.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
