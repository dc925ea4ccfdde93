/*
 * Runs the app from a plain main method through JUnitCore, so the whole walk happens inside one
 * Robolectric test. start() treats a deque as a stack of screens and drives whichever one is on
 * top. On each of at most 12 steps it waits for a dialog, reports the screen, taps an expected
 * answer and grants any permission request. It then follows the next activity, pushing new screens
 * and dropping finished ones. The screen and toast counters persist across steps, so each report
 * is numbered in visit order and prints only toasts newer than the previous report.
 */
package com.nortevia.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nortevia.client.teacherPro.R;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as a phone would, not a test (surefire does not pick it up). Starts the
 * stub backend on loopback, saves its address in the app's "base" list, launches the LAUNCHER
 * activity of the real manifest (with -Dlaunch.uri=...?phone=..&authCode=.. as a VIEW intent),
 * agrees to the privacy dialog as the user, and follows each screen the app opens, printing what
 * it shows and drawing it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /**
     * The exit code is 0 only when the run succeeded; each failure's stack trace is printed first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartRunner.class);
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Counts reports and prefixes screenshot names, so the third screen reported as SomeActivity
     * is saved as "03-SomeActivity" and files sort in visit order.
     */
    private int screen = 0;
    /**
     * Toast count seen at the previous report; a toast is printed only when the count has grown
     * since then.
     */
    private int toasts = 0;

    @Test
    public void start() throws Exception {
        // Saved before the launch below, so the address is already in place when the first
        // activity starts.
        AppHost.saveServerAddress();
        System.out.println("stub backend at " + AppHost.server().getBaseUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The package limit confines resolution to this app's own launcher activity; if none
        // resolves, info is null and the next line throws.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(pkg, info.activityInfo.name).setPackage(null);
        // An absent or empty property keeps the MAIN/LAUNCHER intent; otherwise the same explicit
        // activity receives a VIEW intent carrying the URI.
        String uri = System.getProperty("launch.uri");
        if (uri != null && uri.length() > 0) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        Deque<Activity> screens = new ArrayDeque<>();
        screens.push(AppHost.launch(intent));
        // Tried in order: the agreement label from the app's resources, then a fixed confirm
        // label; only the first one found in the dialog is tapped.
        String[] answers = {screens.peek().getString(R.string.dialog_agreement), "确定"};
        // The 12-step cap bounds the walk; it also ends early once every screen has finished and
        // the stack is empty.
        for (int step = 0; step < 12 && !screens.isEmpty(); step++) {
            Activity current = screens.peek();
            // Returns after 1500 ms even without a dialog, so screens that show none are still
            // reported.
            AppHost.idleUntil(() -> AppHost.shownDialog() != null, 1500);
            report(current);
            Dialog dialog = AppHost.shownDialog();
            for (String answer : answers) {
                if (dialog != null && AppHost.clickText(dialog.getWindow().getDecorView(), answer)) {
                    System.out.println("  (the user taps \"" + answer + "\")");
                    break;
                }
            }
            // The condition is never true, so this just runs the main looper for 300 ms to let the
            // tap's effects, such as permission requests or new starts, happen.
            AppHost.idleUntil(() -> false, 300);
            String[] asked = shadowOf(current).getLastRequestedPermission() == null ? null
                    : shadowOf(current).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                // The system's permission dialog: the user allows all that is asked.
                System.out.println("  (the user allows " + Arrays.toString(asked) + ")");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so
                // every result reports a grant, matching the grant above.
                int[] results = new int[asked.length];
                current.onRequestPermissionsResult(shadowOf(current).getLastRequestedPermission().requestCode, asked, results);
            }
            // A finishing screen gets only 500 ms to reveal a successor; a live one gets 15000 ms,
            // for navigation that waits on the backend.
            Activity next = AppHost.follow(current, current.isFinishing() ? 500 : 15000);
            // Finished screens leave the stack, so the next step drives the new screen or the one
            // beneath.
            if (current.isFinishing()) {
                screens.remove(current);
            }
            if (next != null) {
                screens.push(next);
            } else if (!current.isFinishing()) {
                break;
            }
        }
    }

    /**
     * Prints the screen's visible texts, any shown dialog's texts and a toast only if new, then
     * writes a screenshot and prints its path.
     */
    private void report(Activity activity) throws Exception {
        screen++;
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name);
        System.out.println("  texts: " + AppHost.texts(activity.getWindow().getDecorView()));
        Dialog dialog = AppHost.shownDialog();
        if (dialog != null) {
            System.out.println("  dialog: " + AppHost.texts(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Stored after the check, so the same toast is not printed again on the next screen.
        toasts = ShadowToast.shownToastCount();
        System.out.println("  png: " + AppHost.screenshot(activity, String.format("%02d-%s", screen, name)).getPath());
    }
}
