/*
 * Tests the permission flow built on HiPermission. PermissionRequest drops permissions already
 * granted and opens CusPermissionActivity with the rest, or finishes at once when nothing is left.
 * The launcher asks for its missing permissions before going on to the privacy dialog.
 * DownLoadActivity only fetches a report after storage is allowed. Robolectric shows no real
 * system prompt, so each test grants through the application shadow and then calls
 * onRequestPermissionsResult on the built activity itself. The recorder turns each
 * PermissionCallback call into a word in calls, so the callbacks can be asserted in order.
 */
package com.nortevia.client.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.CusPermissionActivity;
import com.nortevia.client.teacherPro.DownLoadActivity;
import com.nortevia.client.teacherPro.LauncherActivity;
import com.nortevia.client.teacherPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.weyye.hipermission.PermissionActivity;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    /**
     * CAMERA is granted up front in two tests to show that granted items are left out of the
     * request.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by recorder; JUnit builds a new instance for each test, so every test starts with an
     * empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final PermissionCallback recorder = new PermissionCallback() {
        public void onClose() { calls.add("close"); }
        public void onFinish() { calls.add("finish"); }
        public void onDeny(String permission, int position) { calls.add("deny"); }
        public void onGuarantee(String permission, int position) { calls.add("guarantee"); }
    };

    /**
     * Reads the permissions handed to CusPermissionActivity from its data_permissions extra, in
     * their order; an absent extra throws when the loop starts.
     */
    private static List<String> asked(Intent intent) {
        List<String> out = new ArrayList<>();
        for (Object item : (List<?>) intent.getSerializableExtra("data_permissions")) {
            out.add(((PermissionItem) item).Permission);
        }
        return out;
    }

    @Test
    public void grantedItemsAreLeftOutAndNothingLeftFinishesAtOnce() {
        shadowOf(app).grantPermissions(CAMERA);
        List<PermissionItem> items = new ArrayList<>(Arrays.asList(new PermissionItem(STORAGE, "s", 0),
                new PermissionItem(CAMERA, "c", 0), new PermissionItem(PHONE, "p", 0)));
        // With CAMERA granted, only STORAGE and PHONE are passed on, keeping their order.
        PermissionRequest.create(app).setItems(items).request(recorder);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(CusPermissionActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(Arrays.asList(STORAGE, PHONE), asked(screen));

        // Without setItems the request falls back to a default list, here storage and fine
        // location; opening the screen alone triggers no callback.
        PermissionRequest.create(app).request(recorder);
        assertEquals(Arrays.asList(STORAGE, Manifest.permission.ACCESS_FINE_LOCATION), asked(shadowOf(app).getNextStartedActivity()));
        assertTrue(calls.isEmpty());

        shadowOf(app).grantPermissions(STORAGE, PHONE);
        // With every item granted, no screen starts and onFinish is the only callback.
        PermissionRequest.create(app).setItems(new ArrayList<>(items)).request(recorder);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("finish"), calls);
    }

    @Test
    public void launcherAsksForMissingPermissionsAndGoesOnWhenAllowed() throws Exception {
        AppHost.saveServerAddress();
        shadowOf(app).grantPermissions(CAMERA);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent screen = shadowOf(launcher).getNextStartedActivity();
        // Feeds the intent the launcher started to a real CusPermissionActivity, so its
        // explanation dialog can be inspected.
        CusPermissionActivity cus = Robolectric.buildActivity(CusPermissionActivity.class, screen).setup().get();
        View dialog = AppHost.shownDialog().getWindow().getDecorView();
        List<String> texts = AppHost.texts(dialog);
        // Only warnings for permissions still missing appear: the general and phone texts are
        // shown, and the camera text is left out because CAMERA was granted.
        assertTrue(texts.contains(launcher.getString(R.string.permission_warning)));
        assertTrue(texts.contains(launcher.getString(R.string.permission_phone_warning)));
        assertFalse(texts.contains(launcher.getString(R.string.permission_camera_warning)));

        // The first Button found depth-first in the dialog is taken as the one that starts the
        // request.
        button(dialog).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(cus).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE, PHONE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // new int[2] is all zeros, and 0 is PERMISSION_GRANTED, so both entries report granted.
        cus.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[2]);
        assertTrue(cus.isFinishing());
        // After the permission screen finishes, the launcher goes on and shows the privacy dialog,
        // allowing up to 3 s.
        assertTrue(AppHost.idleUntil(() -> AppHost.shownDialog() != null, 3000));
        assertTrue(AppHost.texts(AppHost.shownDialog().getWindow().getDecorView()).contains(launcher.getString(R.string.privy_title)));
    }

    @Test
    public void downloadWaitsForStoragePermissionAndStartsOnlyWhenAllowed() throws Exception {
        String uid = AppHost.signIn("13800000001", "teach001");
        // Points at the stub server's report download with the signed-in uid; the request counter
        // on that path shows whether a download began.
        Intent intent = new Intent(app, DownLoadActivity.class).putExtra("fileName", "perm.pdf")
                .putExtra("fileType", "application/pdf").putExtra("fileUrl", AppConstants.secondary
                        + "data/examreport/download?uid=" + uid + "&batchCode=2024030000000101&unitCode=S01&courseCode=1001&docType=pdf");
        int before = AppHost.server().requestCount("data/examreport/download");

        // Denying storage and then idling a second must leave the download count unchanged.
        answer(Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get(), false);
        AppHost.idleUntil(() -> false, 1000);
        assertEquals(before, AppHost.server().requestCount("data/examreport/download"));

        // A fresh activity with the same intent is allowed this time; the download button becoming
        // visible marks the end of one fetch.
        DownLoadActivity allowed = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
        answer(allowed, true);
        assertTrue(AppHost.idleUntil(() -> allowed.down_button.getVisibility() == View.VISIBLE, 15000));
        assertEquals(before + 1, AppHost.server().requestCount("data/examreport/download"));
    }

    /** The system's permission screen, opened by HiPermission, answered by the user. */
    private void answer(Activity from, boolean allow) {
        // Each DownLoadActivity starts HiPermission's PermissionActivity asking for storage alone;
        // the test builds that activity from the intent and answers its last request.
        Intent ask = shadowOf(from).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        if (allow) {
            // Granting in the shadow as well as reporting GRANTED keeps later permission checks
            // consistent with the answer given.
            shadowOf(app).grantPermissions(STORAGE);
        }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /**
     * Depth-first search for the first Button under view, returning null if none exists; the loop
     * condition ends at once for views that are not groups.
     */
    private static View button(View view) {
        if (view instanceof Button) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View b = button(((ViewGroup) view).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }
}
