/*
 * Verifies that ExamBatchPresenter still fetches the exam batches when the banner request returns
 * an empty list. A JDK HttpServer on a free loopback port answers every path with the same empty
 * obj, and AppConstants.primary is pointed at it. Because that server never returns a batch, the
 * three batches must come from another address. The View stub records each callback as a string,
 * so one assertion checks both order and content.
 */
package com.nortevia.client.presenter;

import com.nortevia.client.AppHost;
import com.nortevia.client.contract.BannerContract;
import com.nortevia.client.mod.ModBannerList;
import com.nortevia.client.mod.ModExamBatch;
import com.nortevia.client.util.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExamBatchPresenterTest {

    @Test
    public void emptyBannerListStillLoadsTheBatches() throws Exception {
        AppHost.signIn("13800000001", "teach001");
        // Port 0 lets the OS pick a free port, which getAddress().getPort() reads back.
        HttpServer banners = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        banners.createContext("/", ex -> {
            // Status 1 with an empty obj array is the empty-banner case under test.
            byte[] body = "{\"Status\":1,\"Message\":\"\",\"obj\":[]}".getBytes(StandardCharsets.UTF_8);
            // Passing the body length sends a fixed content length, so the client reads exactly
            // this body.
            ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        banners.start();
        AppConstants.primary = "http://127.0.0.1:" + banners.getAddress().getPort() + "/";
        final List<String> shown = new ArrayList<>();
        new ExamBatchPresenter(RuntimeEnvironment.getApplication(), new BannerContract.View() {
            public void setPresenter(BannerContract.Presenter presenter) { }
            public void showLoading() { }
            public void hideLoading() { }
            public void showBanners(List<ModBannerList> list) { shown.add("banners " + list.size()); }
            public void showBatches(List<ModExamBatch> batches) { shown.add("batches " + batches.size()); }
            public void showError(int code, String msg) { shown.add("error " + msg); }
        }).start();
        // Waits for exactly two callbacks; an error callback would also count, and the string
        // comparison then shows which callback came.
        assertTrue(AppHost.idleUntil(() -> shown.size() == 2, 10000));
        assertEquals("[banners 0, batches 3]", shown.toString());
        banners.stop(0);
    }
}
