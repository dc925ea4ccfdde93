/*
 * Robolectric tests drive DownLoadActivity against the backend reached through AppHost. A
 * successful report download is checked on disk, then opened in PdfActivity through a content URI,
 * then found in FileListActivity and removed by swiping its row and tapping delete. Other tests
 * check that a server refusal shows the server's own text, and that refused, missing or HTML
 * addresses show the generic download error. No file is left in the report folder in either
 * failure case. setUp signs in first, so the uid and the phone-named report folder are fixed
 * before any download starts.
 */
package com.nortevia.client.teacherPro;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.nortevia.client.AppHost;
import com.nortevia.client.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownLoadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String uid;

    @Before
    public void setUp() throws Exception {
        // The returned uid goes into every download URL, and the folder checked later is named
        // after this phone number.
        uid = AppHost.signIn("13800000001", "teach001");
        // Without this grant the activity would have no storage permission to save the report
        // with.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private DownLoadActivity download(String batch, String name) {
        // The URL is built on the API base in AppConstants.secondary. Only the batch code changes
        // between tests; courseCode is left empty.
        return open(AppConstants.secondary + "data/examreport/download?uid=" + uid + "&batchCode=" + batch
                + "&unitCode=S01&courseCode=&docType=pdf", name);
    }

    private DownLoadActivity open(String url, String name) {
        Intent intent = new Intent(app, DownLoadActivity.class).putExtra("fileUrl", url)
                .putExtra("fileName", name).putExtra("fileType", "application/pdf");
        // setup() takes the activity through create, start and resume, so callers only wait for
        // its views to change.
        return Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
    }

    @Test
    public void reportIsDownloadedListedOpenedAndDeleted() throws Exception {
        DownLoadActivity activity = download("2024030000000101", "S01-report.pdf");
        // The show button becoming visible is the sign that the download finished. The wait gives
        // up after 15 s.
        assertTrue(AppHost.idleUntil(() -> activity.down_button.getVisibility() == View.VISIBLE, 15000));
        assertEquals(activity.getString(R.string.down_load), activity.down_textView.getText().toString());
        assertEquals(View.GONE, activity.bar.getVisibility());
        // The path is built from the storage root, the app folder, the signed-in phone and the
        // fileName extra passed to open.
        File file = new File(Environment.getExternalStorageDirectory(), "lps.client.teacherPro/report/13800000001/S01-report.pdf");
        // ISO-8859-1 maps each byte to exactly one char, so the binary file decodes without loss
        // before checking for the "%PDF-" header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF-"));

        activity.findViewById(R.id.activity_down_load_show).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), open.getComponent().getClassName());
        // The viewer gets a FileProvider content URI rather than a plain file path.
        assertTrue(open.getStringExtra("pdf_uri").startsWith("content://com.nortevia.client.teacherPro.FileProvider/"));

        FileListActivity list = Robolectric.buildActivity(FileListActivity.class).setup().get();
        RecyclerView rv = list.recycler;
        // A RecyclerView creates no child rows until it is measured and laid out; 1080 by 1800
        // leaves room for the row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        assertTrue(AppHost.texts(rv).contains("S01-report.pdf"));

        // getChildAt(0) expects the downloaded report to be the first row shown.
        View row = rv.getChildAt(0);
        swipeLeft(rv, row);
        // A positive scrollX means the row slid left and revealed its menu.
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.item_delete).performClick();
        assertFalse(file.exists());
        // Deleting the only file leaves the list empty, which shows load_error.
        assertEquals(View.VISIBLE, list.load_error.getVisibility());
    }

    @Test
    public void failedDownloadShowsServerMessageAndKeepsNoFile() {
        DownLoadActivity activity = download("2023120512000100", "S01-old.pdf");
        // The backend answers this batch code with a refusal message, and the activity shows that
        // text instead of the download label.
        assertTrue(AppHost.idleUntil(() -> "该报告尚未生成".equals(activity.down_textView.getText().toString()), 15000));
        assertEquals(View.GONE, activity.down_button.getVisibility());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "lps.client.teacherPro/report/13800000001/S01-old.pdf").exists());
    }

    @Test
    public void refusedUnansweredOrUnreadableDownloadShowsTheDownloadError() throws Exception {
        int closed;
        // Port 0 asks the OS for a free port; closing the socket at once leaves a port on which
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        String base = AppHost.server().getBaseUrl();
        // The three cases are a refused connection, an API path the backend does not serve, and an
        // HTML page instead of a PDF.
        for (String url : new String[] {"http://127.0.0.1:" + closed + "/r.pdf", base + "api/data/examreport/none", base + "law/law1.html"}) {
            DownLoadActivity activity = open(url, "S01-failed.pdf");
            // Passing url as the assertion message names the case that timed out.
            assertTrue(url, AppHost.idleUntil(() -> activity.getString(R.string.download_error).equals(activity.down_textView.getText().toString()), 15000));
            assertFalse(new File(Environment.getExternalStorageDirectory(), "lps.client.teacherPro/report/13800000001/S01-failed.pdf").exists());
        }
    }

    /**
     * Simulates a drag: press at x 900, then six moves of 60 px every 30 ms, then release at x 540
     * after 200 ms. The result is a 360 px leftward swipe at the row's vertical centre.
     */
    private static void swipeLeft(RecyclerView rv, View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int i = 1; i <= 6; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 900 - i * 60, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 540, y, 0));
        // The condition never holds, so this just runs the looper for 600 ms and lets the row
        // settle.
        AppHost.idleUntil(() -> false, 600);
    }
}
