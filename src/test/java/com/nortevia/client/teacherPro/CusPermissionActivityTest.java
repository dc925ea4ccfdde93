/*
 * Checks CusPermissionActivity when a single camera-permission request is interrupted. The
 * activity is started in request mode, and a permission result with empty arrays, which Android
 * delivers for an interrupted request, must count as a close. The callback registered through the
 * static setCallback receives exactly one onClose and nothing else, and the screen finishes.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CusPermissionActivityTest {

    @Test
    public void interruptedSingleRequestCountsAsClosed() {
        List<String> calls = new ArrayList<>();
        // The callback is static and has to be set before the activity is launched.
        CusPermissionActivity.setCallback(new PermissionCallback() {
            public void onClose() { calls.add("close"); }
            public void onFinish() { calls.add("finish"); }
            public void onDeny(String permission, int position) { calls.add("deny"); }
            public void onGuarantee(String permission, int position) { calls.add("guarantee"); }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CusPermissionActivity.class)
                .putExtra("data_permission_type", CusPermissionActivity.TYPE_REQUEST)
                .putExtra("data_permissions", new ArrayList<>(Collections.singletonList(
                        new PermissionItem(Manifest.permission.CAMERA, "c", 0))));
        CusPermissionActivity screen = Robolectric.buildActivity(CusPermissionActivity.class, intent).setup().get();
        // Calls the result handler directly with empty permission and grant arrays instead of
        // going through a real system prompt.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(Arrays.asList("close"), calls);
        assertTrue(screen.isFinishing());
    }
}
