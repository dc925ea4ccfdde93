/*
 * Walks DataListActivity over the stub backend's exam data. It drills from school to class to
 * student rows, subscribes to and unsubscribes from units through each row's care label, and opens
 * a row's analysis page. It also switches subject, finds that student rows are the last level, and
 * returns to the top through the first title. Care state is read from both the server's per-user
 * record and the label's tag, which goes from 0 to 1 on subscribing and back to 0 on cancelling.
 */
package com.nortevia.client.teacherPro;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortevia.client.AppHost;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataListActivityTest {

    private static final String PHONE = "13800000001";

    /**
     * Signs in, launches with a batch, a comparison batch and a school unit, and waits for the
     * first-level school row, so every test starts from a loaded top level.
     */
    private DataListActivity open() throws Exception {
        AppHost.signIn(PHONE, "teach001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataListActivity.class)
                .putExtra("examBatchName", "高三三诊").putExtra("examBatchCode", "2024050000000102")
                .putExtra("unitCode", "S01").putExtra("cpExamBatchCode", "2024030000000101");
        DataListActivity list = Robolectric.buildActivity(DataListActivity.class, intent).setup().get();
        assertTrue(showsRow(list, "第一中学"));
        return list;
    }

    private static boolean showsRow(DataListActivity list, String text) {
        return AppHost.idleUntil(() -> AppHost.texts(list.dataListRecyclerView).contains(text), 10000);
    }

    /**
     * Needs a view holder at that position; for a position not laid out, the lookup gives null and
     * reading itemView throws.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void drillDownSubscribeAndAnalysis() throws Exception {
        DataListActivity list = open();
        BackendServer server = AppHost.server();
        List<String> texts = AppHost.texts(list.getWindow().getDecorView());
        // Header and first-level texts include batch, subject, and school and class averages; the
        // message prints all texts if the check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("高三三诊", "理科总分", "校均", "414.0", "高三(1)班", "班均", "415.0")));

        // Tapping row 1 drills into that class: student rows load, the class name joins the title
        // trail, and a name listed only under another class stays absent.
        row(list.dataListRecyclerView, 1).performClick();
        assertTrue(showsRow(list, "刘洋"));
        assertTrue(AppHost.texts(list.titleListRecyclerView).contains("高三(1)班"));
        assertFalse(AppHost.texts(list.dataListRecyclerView).contains("陈静"));

        TextView care = row(list.dataListRecyclerView, 1).findViewById(R.id.item_attention);
        assertEquals(0, care.getTag());
        care.performClick();
        // Subscribing records unit S01C1-02 for the user on the server and flips the label tag to
        // 1.
        assertTrue(AppHost.idleUntil(() -> server.careUnitsOf(PHONE).contains("S01C1-02") && care.getTag().equals(1), 10000));

        // A second tap cancels, but only after the confirm dialog is answered.
        care.performClick();
        Dialog confirm = AppHost.shownDialog();
        assertTrue(AppHost.clickText(confirm.getWindow().getDecorView(), "确定"));
        assertTrue(AppHost.idleUntil(() -> !server.careUnitsOf(PHONE).contains("S01C1-02") && care.getTag().equals(0), 10000));
        // Cancelling one unit leaves the user's other subscription, S01C1-01, in place.
        assertTrue(server.careUnitsOf(PHONE).contains("S01C1-01"));

        row(list.dataListRecyclerView, 0).findViewById(R.id.item_analy).performClick();
        Intent next = AppHost.nextStarted(list);
        assertEquals(DataAnalyActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The analysis url starts with the tertiary base, without its trailing slash, followed by
        // a query naming the row's unit.
        assertTrue(url, url.startsWith(AppConstants.tertiary.replaceAll("/$", "") + "?") && url.contains("unitCode=S01C1-01"));
        // Launching the captured intent checks that the page loads exactly that url and that back
        // finishes it.
        DataAnalyActivity page = (DataAnalyActivity) AppHost.launch(next);
        assertEquals("成绩分析", page.header.getText().toString());
        WebView web = page.findViewById(R.id.wv_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void careLabelOfATappedRowSubscribesForTheUser() throws Exception {
        DataListActivity list = open();
        BackendServer server = AppHost.server();
        int logins = server.requestCount("user/login");
        // Row 2 of the first level is the school unit S01C2; it is tapped before its care label.
        View school = row(list.dataListRecyclerView, 2);
        school.performClick();
        school.findViewById(R.id.item_attention).performClick();
        assertTrue(AppHost.idleUntil(() -> server.careUnitsOf(PHONE).contains("S01C2"), 10000));
        assertEquals("answered at once, with no sign-in again", logins, server.requestCount("user/login"));
        String uid = PreferenceUtils.getString(list, "UserInfo", "uid");
        // Cancels S01C2 directly on the server so the shared backend does not keep this
        // subscription.
        new URL(AppConstants.secondary + "care/cancel?code=S01C2&uid=" + uid).openStream().close();
    }

    @Test
    public void courseChoiceHoldsAndStudentRowsStop() throws Exception {
        DataListActivity list = open();
        BackendServer server = AppHost.server();
        // Subject row 6 switches the course, after which the rows show that course's scores.
        row(list.subjectListRecyclerView, 6).performClick();
        assertTrue(showsRow(list, "79.7"));
        assertTrue(AppHost.texts(list.dataListRecyclerView).containsAll(Arrays.asList("82.0", "78.5")));

        row(list.dataListRecyclerView, 1).performClick();
        assertTrue(showsRow(list, "陈静"));
        assertFalse(AppHost.texts(list.dataListRecyclerView).contains("张伟"));

        // Baseline of header requests, so the last-level tap can be shown to send none.
        int headers = server.requestCount("data/header");
        // Tapping a student row only shows the last-level toast; the 300 ms idle gives a stray
        // request time to arrive.
        row(list.dataListRecyclerView, 0).performClick();
        AppHost.idleUntil(() -> false, 300);
        assertEquals("已经是最后一级了", ShadowToast.getTextOfLatestToast());
        assertEquals(headers, server.requestCount("data/header"));

        // The first title jumps back to the top level, where the school row shows again.
        list.first_title.performClick();
        assertTrue(showsRow(list, "第一中学"));
    }
}
