/*
 * Tests three custom UI parts. ScrollTextView must, with text wider than itself, at some point
 * draw that text from a positive x. A FileListActivity row's swipe menu must accept a tap on its
 * revealed part and delete the file. LoadingDialogManager must show on the Activity that asked and
 * on no other context.
 */
package com.nortevia.client.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.FileListActivity;
import com.nortevia.client.ui.dialog.LoadingDialogManager;
import com.nortevia.client.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wideScrollingTextComesBackFromTheRight() {
        // Sixty 'W' characters are far wider than the 20 px view.
        String text = new String(new char[60]).replace('\0', 'W');
        ScrollTextView view = new ScrollTextView(app, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, text).build());
        view.layout(0, 0, 20, 40);
        boolean[] fromRight = {false};
        // drawText is overridden so that it draws nothing and only records whether any call used
        // an x greater than 0.
        Canvas canvas = new Canvas(Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                fromRight[0] |= x > 0;
            }
        };
        // Redraws again and again for up to 8 s until one draw starts right of the left edge.
        assertTrue(AppHost.idleUntil(() -> {
            view.draw(canvas);
            return fromRight[0];
        }, 8000));
    }

    @Test
    public void openRowMenuTakesATap() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The list reads the folder named after this phone, so the file is placed there.
        PreferenceUtils.saveString(app, "phone", "UserInfo", "13900000009");
        File file = new File(Environment.getExternalStorageDirectory(), "lps.client.teacherPro/report/13900000009/a.pdf");
        file.getParentFile().mkdirs();
        // A one-byte file is enough to produce a row.
        Files.write(file.toPath(), new byte[]{1});
        RecyclerView rv = Robolectric.buildActivity(FileListActivity.class).setup().get().recycler;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        View row = rv.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // This is the same 360 px leftward drag used in the download test, from x 900 to x 540.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int i = 1; i <= 6; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 900 - i * 60, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 540, y, 0));
        AppHost.idleUntil(() -> false, 600);
        assertTrue(row.getScrollX() > 0);

        // This aims at the middle of the strip revealed at the right edge; for example a scrollX
        // of 200 gives x = 980.
        float x = 1080 - row.getScrollX() / 2f;
        // The tap starts 900 ms after the drag began, so it counts as a separate gesture.
        rv.dispatchTouchEvent(MotionEvent.obtain(t + 900, t + 900, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t + 900, t + 950, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(AppHost.idleUntil(() -> !file.exists(), 2000));
    }

    @Test
    public void loadingDialogShowsOnTheActivityAskingAndIgnoresOtherContexts() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialogManager.show(first);
        // The first dialog is cancelled and its activity finished. isShowing being true afterwards
        // shows the manager put the next dialog on the new activity.
        ShadowDialog.getLatestDialog().cancel();
        first.finish();
        LoadingDialogManager.show(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(LoadingDialogManager.isShowing());
        LoadingDialogManager.dismiss();

        // The application context is not an Activity, so the manager shows nothing.
        LoadingDialogManager.show(app);
        assertFalse(LoadingDialogManager.isShowing());
    }
}
