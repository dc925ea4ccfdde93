/*
 * Checks that pulling down on AttentionListActivity's refresh layout starts a refresh and sends a
 * new batchinfo request. For this test, real view animations and draw traversals are switched on
 * under native graphics, so the swipe gesture from ExamBatchFragmentTest is processed as on a
 * device. The @After method switches both static settings off again so they do not carry into
 * later tests.
 */
package com.nortevia.client.teacherPro;

import android.content.Intent;

import com.nortevia.client.AppHost;
import com.nortevia.client.fragment.ExamBatchFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttentionListActivityTest {

    @After
    public void plainViews() {
        ShadowView.setUseRealViewAnimations(false);
        ShadowView.setUseRealDrawTraversals(false);
    }

    @Test
    public void pullDownReloadsTheBatches() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        AppHost.signIn("13800000001", "teach001");
        BackendServer server = AppHost.server();
        // The unitCode and unitName extras pick the class whose batches the screen lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionListActivity.class)
                .putExtra("unitCode", "S01C1").putExtra("unitName", "高三(1)班");
        AttentionListActivity list = Robolectric.buildActivity(AttentionListActivity.class, intent).setup().get();
        // Waits for the batch name to show, so the swipe starts a reload rather than racing the
        // first load.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list.recyclerView).contains("高三三诊"), 10000));

        int before = server.requestCount("data/care/batchinfo");
        ExamBatchFragmentTest.swipeDown(list.refreshLayout);
        assertTrue(list.refreshLayout.isRefreshing());
        // Requires both a new request and the spinner stopping, so the refresh must end only after
        // the reload.
        assertTrue(AppHost.idleUntil(() -> server.requestCount("data/care/batchinfo") > before && !list.refreshLayout.isRefreshing(), 10000));
    }
}
