package com.nortevia.client.teacherPro;

import android.content.Intent;
import android.view.View;

import com.nortevia.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataListActivityTest {

    @Test
    public void probe() throws Exception {
        AppHost.signIn("13800000001", "teach001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataListActivity.class)
                .putExtra("examBatchName", "高三三诊").putExtra("examBatchCode", "2024050000000102")
                .putExtra("unitCode", "S01").putExtra("cpExamBatchCode", "2024030000000101");
        DataListActivity a = Robolectric.buildActivity(DataListActivity.class, intent).setup().get();
        AppHost.idleUntil(() -> a.dataListRecyclerView.getChildCount() > 0, 10000);
        System.out.println("DBG texts " + AppHost.texts(a.getWindow().getDecorView()));
        a.dataListRecyclerView.getChildAt(1).performClick();
        AppHost.idleUntil(() -> AppHost.texts(a.dataListRecyclerView).contains("张伟"), 10000);
        System.out.println("DBG texts " + AppHost.texts(a.getWindow().getDecorView()));
        System.out.println("DBG toast " + ShadowToast.getTextOfLatestToast());
    }
}
