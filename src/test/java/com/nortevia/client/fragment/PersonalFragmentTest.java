/*
 * Tests MainActivity's personal tab for a teacher account. @Before grants storage and camera
 * access, signs in, opens the tab, lets it settle and clears the recorded starts, so each test
 * sees only the activities it triggers. The avatar test plays the gallery, the camera and the
 * system crop screen: choosePhoto opens the picker, cropAsSystem answers the crop request, solid
 * makes the pictures and assertRound checks the saved round image. The other tests cover logout
 * and rebuilding the tabs after recreation.
 */
package com.nortevia.client.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.LoginActivity;
import com.nortevia.client.teacherPro.MainActivity;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.ui.dialog.LoadingDialogManager;
import com.nortevia.client.util.MD5Util;
import com.nortevia.client.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalFragmentTest {
    private MainActivity main;
    /**
     * Kept to check that the server no longer knows this uid after logout.
     */
    private String uid;

    @Before
    public void openPersonalTab() throws Exception {
        // Granted before the activity is created, so the app has these permissions from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        uid = AppHost.signIn("13800000001", "teach001");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_personal).performClick();
        AppHost.idleUntil(() -> false, 300);
        // Clears starts made while the tab opened, so the next started activity is the one the
        // test triggers.
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void avatarFromGalleryAndCameraIsCroppedAndSavedRound() throws Exception {
        // Saved under the external storage directory in a fixed folder, named by the MD5 of the
        // phone number plus ".png".
        File saved = new File(Environment.getExternalStorageDirectory(), "lps.client.teacherPro/tx/" + MD5Util.md5("13800000001") + ".png");
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/class.png");
        picture.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 300×240 red picture; the crop takes its centre 240×240 square.
            solid(Color.RED, 300, 240).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Dialog choice = choosePhoto(R.id.user_pic_native_picture);
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertFalse(choice.isShowing());
        // Answers the gallery pick with the picture's file URI.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        cropAsSystem();
        // Waits until the avatar file has been written and is non-empty.
        assertTrue(AppHost.idleUntil(() -> saved.length() > 0, 5000));
        assertRound(BitmapFactory.decodeFile(saved.getPath()), Color.RED);
        assertRound(((BitmapDrawable) ((ImageView) main.findViewById(R.id.user_head)).getDrawable()).getBitmap(), Color.RED);

        // Registers an activity for ACTION_IMAGE_CAPTURE, so a query for that intent finds a
        // match.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        choosePhoto(R.id.user_pic_photo);
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Writes to the URI the app passed in EXTRA_OUTPUT, as a camera would: a 480×640 blue
        // picture.
        try (OutputStream out = main.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            solid(Color.BLUE, 480, 640).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data; the picture is in the output URI.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAsSystem();
        // The file already holds the red avatar, so the wait checks for blue at the centre rather
        // than just a non-empty file.
        assertTrue(AppHost.idleUntil(() -> BitmapFactory.decodeFile(saved.getPath()).getPixel(100, 100) == Color.BLUE, 5000));
        assertRound(BitmapFactory.decodeFile(saved.getPath()), Color.BLUE);
    }

    @Test
    public void logoutEndsSessionAndOpensLogin() throws Exception {
        main.findViewById(R.id.personal_exit).performClick();
        Dialog confirm = AppHost.shownDialog();
        assertTrue(AppHost.clickText(confirm.getWindow().getDecorView(), main.getString(R.string.dialog_exit_exit)));
        // The loading dialog shows while the logout request is in flight.
        assertTrue(LoadingDialogManager.isShowing());
        // A one-element array lets the lambda store the intent, because captured locals must be
        // effectively final.
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = AppHost.nextStarted(main)) != null, 10000));
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", PreferenceUtils.getString(main, "UserInfo", "uid"));
        assertNull(AppHost.server().phoneOfUid(uid));
    }

    @Test
    public void tabsAreRebuiltWhenTheSystemRecreatesTheScreen() {
        // The controller is kept so the activity can be recreated as on a configuration change.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.navigation_personal).performClick();
        AppHost.idleUntil(() -> false, 300);
        int rebuilt = 0;
        // Counts PersonalFragment instances in the recreated activity; each one must show the
        // signed-in phone number.
        for (android.support.v4.app.Fragment tab : screen.recreate().get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof PersonalFragment) {
                assertTrue(AppHost.texts(tab.getView()).contains("13800000001"));
                rebuilt++;
            }
        }
        assertTrue(rebuilt > 0);
    }

    /**
     * Taps the avatar, taps the given option in the dialog and runs the looper for 100 ms; the
     * dialog is returned so the caller can check that it closed.
     */
    private Dialog choosePhoto(int option) {
        main.findViewById(R.id.user_head).performClick();
        Dialog dialog = AppHost.shownDialog();
        dialog.findViewById(option).performClick();
        AppHost.idleUntil(() -> false, 100);
        return dialog;
    }

    /** The crop screen reads the picture it was given and returns the square bitmap it asked for. */
    private void cropAsSystem() throws Exception {
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Bitmap picture;
        try (InputStream in = main.getContentResolver().openInputStream(crop.intent.getData())) {
            picture = BitmapFactory.decodeStream(in);
        }
        // Takes the centre square: 300×240 gives size 240 with x offset 30, and 480×640 gives size
        // 480 with y offset 80.
        int size = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - size) / 2, (picture.getHeight() - size) / 2, size, size);
        // Scaled to the requested outputX and outputY, or 0 if absent; assertRound expects
        // 200×200.
        Bitmap data = Bitmap.createScaledBitmap(square, crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0), true);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", data));
        AppHost.idleUntil(() -> false, 100);
    }

    private static Bitmap solid(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * A transparent corner at (2,2) with the colour at both the centre and the middle of the top
     * edge (100,2) means a circle touching the bitmap's edges.
     */
    private static void assertRound(Bitmap bitmap, int color) {
        assertEquals(200, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
        assertEquals(color, bitmap.getPixel(100, 100));
        assertEquals(color, bitmap.getPixel(100, 2));
    }
}
