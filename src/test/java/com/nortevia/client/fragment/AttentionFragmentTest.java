/*
 * Drives the attention tab, fragment index 2 of MainActivity, against the stub backend while
 * signed in with one district account. The first test follows a cared unit into its batch list and
 * then into a data list. It then cancels the care and, in a finally block, re-adds it through the
 * backend's HTTP API, so the shared server state is restored even when an assertion fails. The
 * second test removes the network and pulls to refresh, expecting the net-error toast and a
 * stopped spinner. Real view animations and draw traversals are enabled only for that test and
 * switched off again in its finally block.
 */
package com.nortevia.client.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.AttentionListActivity;
import com.nortevia.client.teacherPro.DataListActivity;
import com.nortevia.client.teacherPro.MainActivity;
import com.nortevia.client.teacherPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.InputStream;
import java.net.URL;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttentionFragmentTest {

    /**
     * Used both to sign in and to read this account's cared units from the server.
     */
    private static final String PHONE = "13800000003";

    @Test
    public void caredUnitsBatchesAndCancel() throws Exception {
        // The uid is kept to re-add the care through the backend's HTTP API afterwards.
        String uid = AppHost.signIn(PHONE, "district003");
        BackendServer server = AppHost.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mNavigation.findViewById(R.id.navigation_attention).performClick();
        // The cast assumes the attention tab is the third fragment the manager lists.
        AttentionFragment tab = (AttentionFragment) main.getSupportFragmentManager().getFragments().get(2);
        // getView() is checked first so texts are never read from a view that has not been created
        // yet.
        assertTrue(AppHost.idleUntil(() -> tab.getView() != null && AppHost.texts(tab.recyclerView).contains("第七中学"), 10000));
        assertTrue(AppHost.texts(tab.recyclerView).contains("2024-03-20"));
        assertEquals("我的关注", main.title.getText().toString());

        // Robolectric records started activities instead of running them, so the intent is fetched
        // and launched by hand.
        tab.recyclerView.getChildAt(0).performClick();
        Intent next = AppHost.nextStarted(main);
        assertEquals(AttentionListActivity.class.getName(), next.getComponent().getClassName());
        AttentionListActivity batches = (AttentionListActivity) AppHost.launch(next);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(batches.recyclerView).contains("高三三诊"), 10000));
        assertEquals("第七中学", batches.title.getText().toString());
        assertTrue(server.requestCount("data/care/batchinfo") > 0);
        // The detail link must carry the batch code and unit code that DataListActivity reads.
        batches.recyclerView.getChildAt(0).findViewById(R.id.item_exam_detail).performClick();
        Intent data = AppHost.nextStarted(batches);
        assertEquals("2024050000000102", data.getStringExtra("examBatchCode"));
        assertEquals("S02", data.getStringExtra("unitCode"));
        DataListActivity list = (DataListActivity) AppHost.launch(data);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list.dataListRecyclerView).contains("第七中学"), 10000));

        // Cancelling changes server state, so the finally block re-adds S02 whenever it is
        // missing, keeping the test repeatable.
        try {
            tab.recyclerView.getChildAt(0).findViewById(R.id.item_attention).performClick();
            Dialog confirm = AppHost.shownDialog();
            assertTrue(AppHost.clickText(confirm.getWindow().getDecorView(), "确定"));
            // With the only cared unit removed, the tab shows its loadError view.
            assertTrue(AppHost.idleUntil(() -> tab.loadError.getVisibility() == View.VISIBLE, 10000));
            assertTrue(server.careUnitsOf(PHONE).isEmpty());
        } finally {
            if (!server.careUnitsOf(PHONE).contains("S02")) {
                try (InputStream in = new URL(server.getBaseUrl() + "api/care/add?code=S02&uid=" + uid).openStream()) {
                    // Reading one byte is enough to send the request and get a response;
                    // try-with-resources closes the stream.
                    in.read();
                }
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullWithoutNetworkStopsTheSpinner() throws Exception {
        // Both static switches are needed because the refresh listener is reached only through a
        // drawn frame of the spinner.
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
        try {
            AppHost.signIn(PHONE, "district003");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.mNavigation.findViewById(R.id.navigation_attention).performClick();
            AttentionFragment tab = (AttentionFragment) main.getSupportFragmentManager().getFragments().get(2);
            assertTrue(AppHost.idleUntil(() -> AppHost.texts(tab.recyclerView).contains("第七中学"), 10000));
            // A null active network makes the app see no connection when the refresh starts.
            shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            ExamBatchFragmentTest.swipeDown(tab.refreshLayout);
            assertTrue(AppHost.idleUntil(() -> main.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertFalse(tab.refreshLayout.isRefreshing());
        } finally {
            // These switches are static, so they are reset for later tests in the same run.
            ShadowView.setUseRealViewAnimations(false);
            ShadowView.setUseRealDrawTraversals(false);
        }
    }
}
