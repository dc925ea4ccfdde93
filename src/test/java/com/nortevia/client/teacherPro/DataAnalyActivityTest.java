/*
 * Tests how DataAnalyActivity handles its WebView. The load-error view appears only for a failed
 * main-frame load and stays visible through an about:blank finish, and tapping it reloads the
 * failed url. Every file-chooser callback is answered, including stacked requests and the case
 * with no external storage. File info without a type opens a download dialog naming the file. The
 * clients are read back from the WebView's shadow and their callbacks are invoked directly.
 */
package com.nortevia.client.teacherPro;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortevia.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataAnalyActivityTest {

    private String url;

    /** The page opened with a url and no title. */
    private DataAnalyActivity open() throws Exception {
        // Kept in a field so tests can build sub-resource and next-page urls from it.
        url = AppHost.server().getBaseUrl() + "analys?unitCode=S01";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataAnalyActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(DataAnalyActivity.class, intent).setup().get();
    }

    /**
     * Only the url and the main-frame flag vary; the other members return fixed values.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void failedPageShowsRetryWhichLoadsItAgain() throws Exception {
        DataAnalyActivity page = open();
        assertEquals(page.getString(R.string.activity_name_data_analy), page.header.getText().toString());
        WebView web = page.wv_web_view;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A failed sub-resource (mainFrame false) must not bring up the error view.
        client.onReceivedError(web, request(url + "&img=logo.png", false), null);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, page.loadError.getVisibility());

        String next = url + "&page=2";
        client.onReceivedError(web, request(next, true), null);
        client.onPageFinished(web, next);
        assertEquals(View.VISIBLE, page.loadError.getVisibility());
        // A later about:blank finish must not hide the error for the failed page.
        client.onPageFinished(web, "about:blank");
        assertEquals(View.VISIBLE, page.loadError.getVisibility());

        // Retry reloads the url that failed, not the one the page was opened with.
        page.loadError.performClick();
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        client.onPageFinished(web, next);
        assertEquals(View.GONE, page.loadError.getVisibility());
    }

    @Test
    public void everyFileChooserRequestIsAnswered() throws Exception {
        DataAnalyActivity page = open();
        WebChromeClient chrome = shadowOf(page.wv_web_view).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // Both calls return true, taking ownership of the callback; the second arrives while the
        // first is still pending.
        assertTrue(chrome.onShowFileChooser(page.wv_web_view, v -> answers.add("first"), null));
        assertTrue(chrome.onShowFileChooser(page.wv_web_view, v -> answers.add("second"), null));
        // Cancelling the single shown dialog answers both pending callbacks in the order they
        // arrived.
        AppHost.shownDialog().cancel();
        AppHost.idleUntil(() -> answers.size() > 1, 2000);
        assertEquals(Arrays.asList("first", "second"), answers);

        // With external storage removed, the third request is answered straight away, without a
        // dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        chrome.onShowFileChooser(page.wv_web_view, v -> answers.add("third"), null);
        assertEquals(Arrays.asList("first", "second", "third"), answers);
    }

    @Test
    public void fileWithoutTypeIsOfferedForDownload() throws Exception {
        DataAnalyActivity page = open();
        // FileInfoTask is an inner class; feeding text straight to onFileInfoReady skips the
        // network, and the text is a file name followed by a quoted size.
        page.new FileInfoTask(url).onFileInfoReady("report.pdf\"1.2 KB\"");
        assertTrue(AppHost.texts(AppHost.shownDialog().getWindow().getDecorView()).contains("report.pdf"));
    }
}
