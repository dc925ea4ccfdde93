package com.nortevia.client.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Scanner;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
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
        assertTrue(AppHost.idleUntil(() -> (offer[0] = updateDialog()) != null, 10000));
        assertTrue(AppHost.texts(offer[0].getWindow().getDecorView()).toString().contains("1.1"));
        shadowOf(main).clearNextStartedActivities();

        assertTrue(AppHost.clickText(offer[0].getWindow().getDecorView(), "立即更新"));
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = AppHost.nextStarted(main)) != null, 10000));
        File apk = new File(Environment.getExternalStorageDirectory(), "lps.client.teacherPro/downLoad/LPS_Client_TeacherPro.apk");
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("1.1", new Scanner(zip.getInputStream(zip.getEntry("assets/version.txt")), "UTF-8").next());
        }
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next[0].getAction());
        assertEquals(Uri.parse("package:" + main.getPackageName()), next[0].getData());

        shadowOf(main).receiveResult(next[0], Activity.RESULT_OK, null);
        AppHost.idleUntil(() -> false, 200);
        assertNull(AppHost.nextStarted(main));
    }

    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains("立即更新")) {
                return d;
            }
        }
        return null;
    }
}
