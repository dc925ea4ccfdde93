/*
 * Drives the resource tab of the main screen under Robolectric against the stub backend. It signs
 * in, switches to the tab, waits for articles, then checks the tag strip, the titles under the
 * first tag, the titles after picking the second tag, and the page a tapped article opens. The tag
 * strip is a RecyclerView, so it has to be measured and laid out by hand before its children can
 * be read or clicked.
 */
package com.nortevia.client.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.nortevia.client.AppHost;
import com.nortevia.client.teacherPro.MainActivity;
import com.nortevia.client.teacherPro.PublicActivity;
import com.nortevia.client.teacherPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourceFragmentTest {

    @Test
    public void tagFiltersArticlesAndArticleOpensItsPage() throws Exception {
        AppHost.signIn("13800000001", "teach001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_resource).performClick();
        RecyclerView tags = main.findViewById(R.id.resource_horizontal_listview);
        ListView list = main.findViewById(R.id.resource_list_view);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        // A RecyclerView creates no child views until it is measured and laid out; without this
        // step, AppHost.texts(tags) and getChildAt(1) would find nothing.
        tags.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(132, View.MeasureSpec.EXACTLY));
        tags.layout(0, 0, 1080, 132);
        assertEquals(Arrays.asList("考情分析", "教学研究", "其他"), AppHost.texts(tags));
        assertEquals(Arrays.asList("三诊数学试卷分析", "三诊英语作文评析"), titles(list));

        tags.getChildAt(1).performClick();
        // The predicate is never true, so this only runs the looper for 100 ms to let the list
        // refresh after the tag click.
        AppHost.idleUntil(() -> false, 100);
        assertEquals(Arrays.asList("文综答题规范", "二诊物理复习策略"), titles(list));

        // Position 1 is the second title under the second tag, whose article id R03 appears in the
        // expected url.
        list.performItemClick(null, 1, 1);
        Intent next = AppHost.nextStarted(main);
        assertEquals(PublicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppHost.server().getBaseUrl() + "banner/android/v1_0/PublicHandler.aspx?action=GetArticle&rid=R03", next.getStringExtra("url"));
    }

    /**
     * Builds every row through getView and takes its first text, so adapter order is read even for
     * rows that are not on screen.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(AppHost.texts(list.getAdapter().getView(i, null, list)).get(0));
        }
        return out;
    }
}
