/*
 * Checks that accepting MainActivity's update dialog on API 27, without the permission to install
 * packages, opens the unknown-sources settings screen. SDK_INT is changed by reflection only
 * around the click and restored in finally, so later tests see the real value.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.nortevia.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void installWithoutItsPermissionOnApi27OpensTheUnknownSourcesScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.signIn("13800000001", "teach001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog[] offer = new Dialog[1];
        // The update offer shows up some time after main starts, so the test polls updateDialog
        // for up to 10 s.
        assertTrue(AppHost.idleUntil(() -> (offer[0] = updateDialog()) != null, 10000));
        // Clearing earlier starts makes sure the next started intent is the one caused by the
        // click.
        shadowOf(main).clearNextStartedActivities();
        int sdk = Build.VERSION.SDK_INT;
        // O_MR1 is API 27, the level the test name refers to.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            assertTrue(AppHost.clickText(offer[0].getWindow().getDecorView(), "立即更新"));
            Intent[] next = new Intent[1];
            assertTrue(AppHost.idleUntil(() -> (next[0] = AppHost.nextStarted(main)) != null, 10000));
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next[0].getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Returns the first dialog that is still showing and contains the text 立即更新, or null when
     * there is none.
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
