/*
 * Exercises MainActivity's first tab while signed in as a teacher. It waits until batches and the
 * banner have loaded, taps a banner page and checks the article URL, pulls to refresh until a new
 * batch request completes, then opens a batch and checks the four extras passed on. swipeDown is
 * shared with the attention tab test, and @After switches off the static view options the test
 * turns on.
 */
package com.nortevia.client.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.DataListActivity;
import com.nortevia.client.teacherPro.MainActivity;
import com.nortevia.client.teacherPro.PublicActivity;
import com.nortevia.client.teacherPro.R;
import com.nortevia.client.ui.BannerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamBatchFragmentTest {

    /**
     * Runs after every test, even a failed one, because the static switches would otherwise leak
     * into later tests.
     */
    @After
    public void plainViews() {
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void batchesBannerRefreshAndOpenBatch() throws Exception {
        // Real animations and draws let the refresh spinner reach its end and call the listener.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        AppHost.signIn("13800000001", "teach001");
        BackendServer server = AppHost.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExamBatchFragment tab = (ExamBatchFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Both a batch name and a banner child must be present before the texts and pager are
        // read.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(tab.getView()).contains("高三三诊") && tab.banner.getChildCount() > 0, 10000));
        List<String> texts = AppHost.texts(tab.getView());
        assertTrue(texts.toString(), texts.contains("您好，王老师") && texts.contains("高三二诊") && texts.contains("理科总分"));

        ViewPager pager = (ViewPager) ((BannerLayout) tab.banner.getChildAt(0)).getChildAt(0);
        // The stub serves exactly two banner pages.
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // Earlier starts are skipped until the PublicActivity intent appears.
        Intent page = AppHost.nextStarted(main);
        while (!PublicActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = AppHost.nextStarted(main);
        }
        assertEquals(server.getBaseUrl() + "banner/android/v1_0/PublicHandler.aspx?action=GetArticle&rid=R01", page.getStringExtra("url"));

        // Counted before the pull, so the wait below detects a new request rather than the first
        // load.
        int before = server.requestCount("data/batchinfo");
        swipeDown(tab.refreshLayout);
        // True right after the gesture, before the request has finished.
        assertTrue(tab.refreshLayout.isRefreshing());
        assertTrue(AppHost.idleUntil(() -> server.requestCount("data/batchinfo") > before && !tab.refreshLayout.isRefreshing(), 10000));

        // The second row is the batch whose name, codes and compare code are checked below.
        tab.recyclerView.getChildAt(1).findViewById(R.id.item_exam_detail).performClick();
        Intent open = AppHost.nextStarted(main);
        assertEquals(DataListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("高三二诊", open.getStringExtra("examBatchName"));
        assertEquals("2024030000000101", open.getStringExtra("examBatchCode"));
        assertEquals("S01", open.getStringExtra("unitCode"));
        assertEquals("2023120512000100", open.getStringExtra("cpExamBatchCode"));
    }

    /** A finger pulling the list down (the spinner's end, which calls the listener, comes in a drawn frame). */
    public static void swipeDown(SwipeRefreshLayout layout) {
        // All events share t as their down time. The DOWN event is at t, the ten MOVEs run from
        // t+40 to t+400, and the UP is at t+450.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        // y goes 40, 80 … 400, a drag of 380 px from the DOWN point at y=20.
        for (int y = 40; y <= 400; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, x, 400, 0));
    }
}
