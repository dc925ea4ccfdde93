/*
 * Drives the update flow against the stub server, covering the offer dialog for version 1.1, the
 * APK download and the hand-off to the system's unknown-sources settings. Recorder acts as the
 * checker's callback and turns each report into a short string such as "check true" or "download
 * false". Tests can therefore assert on both the order and the outcome of reports. check() runs
 * checkUpdate and returns once the first report is in. The version test rewrites the installed
 * versionName through the package manager shadow before each check.
 */
package com.nortevia.client.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.MainActivity;
import com.nortevia.client.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToInstall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.signIn("13800000001", "teach001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog[] offer = new Dialog[1];
        // The one-element array lets the lambda pass out the dialog it found, since a lambda
        // cannot assign a local variable.
        assertTrue(AppHost.idleUntil(() -> (offer[0] = updateDialog()) != null, 10000));
        assertTrue(AppHost.texts(offer[0].getWindow().getDecorView()).toString().contains("1.1"));
        // Clears the starts recorded so far, so the next intent read comes from pressing the
        // update button.
        shadowOf(main).clearNextStartedActivities();

        assertTrue(AppHost.clickText(offer[0].getWindow().getDecorView(), "立即更新"));
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = AppHost.nextStarted(main)) != null, 10000));
        // The external storage root plus the checker's download folder and the fixed APK name;
        // opening the file as a zip and reading assets/version.txt proves the served 1.1 package
        // was fully written.
        File apk = new File(Environment.getExternalStorageDirectory(), "lps.client.teacherPro/downLoad/LPS_Client_TeacherPro.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("1.1", new Scanner(zip.getInputStream(zip.getEntry("assets/version.txt")), "UTF-8").next());
        }
        // The first intent is the unknown-sources settings screen for this package, not an
        // install.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next[0].getAction());
        assertEquals(Uri.parse("package:" + main.getPackageName()), next[0].getData());

        // After the settings screen returns RESULT_OK, idling 200 ms with a never-true condition
        // lets queued work run, and no further activity start is expected.
        shadowOf(main).receiveResult(next[0], Activity.RESULT_OK, null);
        AppHost.idleUntil(() -> false, 200);
        assertNull(AppHost.nextStarted(main));
    }

    @Test
    public void versionsCompareByPartAndASuffixedNameIsRead() throws Exception {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The server offers 1.1, so 1.0.9 is older because the second part compares 0 < 1, and
        // 1.0-beta is read as 1.0, which is also older; 1.1.0 is not older than 1.1, so the check
        // reports false.
        info.versionName = "1.0.9";
        assertEquals("check true", check().seen.get(0));
        info.versionName = "1.0-beta";
        assertEquals("check true", check().seen.get(0));
        info.versionName = "1.1.0";
        assertEquals("check false", check().seen.get(0));
    }

    @Test
    public void aDownloadAfterACancelledOneRunsToTheEnd() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Recorder rec = check();
        // Cancelling right after starting makes the first download report cancelled or ended;
        // waiting for a second entry (the check report plus that one) comes before starting again.
        rec.checker.downloadApk(AppConstants.primary);
        rec.checker.cancelDownload();
        assertTrue(AppHost.idleUntil(() -> rec.seen.size() == 2, 10000));
        rec.checker.downloadApk(AppConstants.primary);
        assertTrue(AppHost.idleUntil(() -> rec.seen.size() == 3, 10000));
        // The third report must come from the second download, and it must have completed.
        assertEquals("download true", rec.seen.get(2));
    }

    /** Builds a checker as UpdateDialogManager does, runs its check and records what it reports. */
    private static Recorder check() throws Exception {
        AppHost.useServerAddresses();
        Recorder rec = new Recorder();
        // rec is both the callback and the holder of the checker, so tests can start and cancel
        // downloads on it after the check.
        rec.checker = new UpdateChecker(RuntimeEnvironment.getApplication(), "/lps.client.teacherPro/downLoad", "", rec);
        rec.checker.checkUpdate();
        // The wait ends at the first report, so seen.get(0) is the check result.
        assertTrue(AppHost.idleUntil(() -> !rec.seen.isEmpty(), 10000));
        return rec;
    }

    /**
     * One string per callback; onProgress records nothing, so progress ticks never change the
     * counts the download test waits for.
     */
    private static final class Recorder implements UpdateChecker.UpdateCallback {
        final List<String> seen = new ArrayList<>();
        UpdateChecker checker;

        public void onProgress(int percent) { }
        public void onDownloadCancelled() { seen.add("cancelled"); }
        public void onDownloadEnded(Boolean completed, CharSequence message, String path) { seen.add("download " + completed); }
        public void onCheckDone(Boolean needUpdate, CharSequence version, String path, CharSequence tip) { seen.add("check " + needUpdate); }
    }

    /**
     * Finds the offer by its button text among shown dialogs, skipping any no longer showing;
     * returns null until it appears, which suits polling.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains("立即更新")) {
                return d;
            }
        }
        return null;
    }
}
