/*
 * Checks two list adapters using rows parsed by Gson from lenient JSON literals with unquoted keys
 * and single quotes. The first test binds one view holder to two rows in turn, proving that a
 * recycled row drops the previous row's date part, scores and click position. The second checks
 * that a title ending in the separator renders a row without throwing.
 */
package com.nortevia.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevia.client.AppHost;
import com.nortevia.client.mod.ModExamBatch;
import com.nortevia.client.mod.ModResourceChild;
import com.nortevia.client.teacherPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recycledBatchRowShowsOnlyItsOwnDateScoresAndDetail() {
        List<ModExamBatch> batches = new Gson().fromJson("[{name:'高三二诊',date:'2024-03-15',scores:[{name:'理科总分',score:52050},{name:'文科总分',score:48000}]},"
                + "{name:'高一期末',date:'2024',scores:[]}]", new TypeToken<List<ModExamBatch>>() { }.getType());
        ExamBatchAdapter adapter = new ExamBatchAdapter(context);
        adapter.setBatches(batches);
        List<Integer> opened = new ArrayList<>();
        adapter.setDetailListener((v, position) -> opened.add(position));
        ExamBatchAdapter.ExamBatchViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);

        // Row 1's date has no month-day part and its score list is empty, so after rebinding only
        // year, name and detail label remain; the click then reports position 1, the last one
        // bound.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(Arrays.asList("2024", "高一期末", "详情 ›"), AppHost.texts(holder.itemView));
        holder.itemView.findViewById(R.id.item_exam_detail).performClick();
        assertEquals(Arrays.asList(1), opened);

        // Binding back to row 0 must restore the day part and both scores; 52050 is shown as
        // "520.5" and 48000 as "480.0", i.e. divided by 100 with one decimal.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(Arrays.asList("2024", "03.15", "高三二诊", "理科总分", "520.5", "文科总分", "480.0", "详情 ›"), AppHost.texts(holder.itemView));
    }

    @Test
    public void titleEndingInSeparatorShowsWithoutCrash() {
        List<ModResourceChild> items = new Gson().fromJson("[{titlename:'考情分析||',read_total:3,xgsj_Show:'2024-05-10 08:00'}]",
                new TypeToken<List<ModResourceChild>>() { }.getType());
        // Only the read label and count are expected among the row's texts; the title is not among
        // them.
        View row = new ResourceAdapter(context, items, 1080, 1920).getView(0, null, new FrameLayout(context));
        assertEquals(Arrays.asList("阅读", "3"), AppHost.texts(row));
    }
}
