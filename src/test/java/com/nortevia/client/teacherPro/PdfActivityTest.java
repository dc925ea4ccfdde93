/*
 * Fetches a one-course report PDF from the backend into the signed-in teacher's report folder. It
 * then opens the file from FileListActivity and checks that PdfActivity shows the file name as
 * title, reports two pages and shares the file. Sharing goes through a chooser whose SEND intent
 * carries a readable FileProvider content URI. PageRecordingPdfActivity keeps the page count that
 * the viewer passes to onPageChanged, so the test can wait on it.
 */
package com.nortevia.client.teacherPro;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.nortevia.client.AppHost;
import com.nortevia.client.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    /** PdfActivity itself, recording what the viewer reports to its page listener. */
    public static class PageRecordingPdfActivity extends PdfActivity {
        /**
         * -1 means no page report has arrived yet, and the test polls until it changes.
         */
        int pageCount = -1;

        @Override
        public void onPageChanged(int page, int count) {
            // Calling super keeps PdfActivity's own page handling while the count is recorded.
            super.onPageChanged(page, count);
            pageCount = count;
        }
    }

    @Test
    public void downloadedReportOpensWithItsPagesAndIsShared() throws Exception {
        String uid = AppHost.signIn("13800000001", "teach001");
        File dir = new File(Environment.getExternalStorageDirectory(), "lps.client.teacherPro/report/13800000001");
        dir.mkdirs();
        // One course: a summary page and the course's page.
        try (InputStream in = new URL(AppConstants.secondary + "data/examreport/download?uid=" + uid
                + "&batchCode=2024030000000101&unitCode=S01&courseCode=1001&docType=pdf").openStream()) {
            // Files.copy throws if the target already exists, so the folder must not already hold
            // chinese.pdf.
            Files.copy(in, new File(dir, "chinese.pdf").toPath());
        }

        FileListActivity list = Robolectric.buildActivity(FileListActivity.class).setup().get();
        list.recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.recycler.layout(0, 0, 1080, 1800);
        // The copied file is the only one in the folder, so the first row is that file.
        list.recycler.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), open.getComponent().getClassName());

        // Building from the list's own intent opens the PDF the same way the list would.
        PageRecordingPdfActivity pdf = Robolectric.buildActivity(PageRecordingPdfActivity.class, open).setup().get();
        assertEquals("chinese.pdf", pdf.title.getText().toString());
        assertTrue(AppHost.idleUntil(() -> pdf.pageCount != -1, 15000));
        assertEquals(2, pdf.pageCount);
        assertEquals(2, pdf.pdfView.getPageCount());

        pdf.shared.performClick();
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.nortevia.client.teacherPro.FileProvider", stream.getAuthority());
        try (InputStream in = pdf.getContentResolver().openInputStream(stream)) {
            // A first byte of '%' begins the PDF header, which shows the URI resolves to the
            // file's content.
            assertEquals('%', in.read());
        }
    }
}
