package com.nortevia.client.presenter;

import com.nortevia.client.AppHost;
import com.nortevia.client.contract.ResourceContract;
import com.nortevia.client.mod.ModResourceChild;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleListPresenterTest {

    @Test
    public void titlesAreGroupedByTagBeforeBarsAndUntaggedUnderOther() throws Exception {
        AppHost.useServerAddresses();
        final List<String> tags = new ArrayList<>();
        final Map<String, List<String>> groups = new TreeMap<>();
        final List<String> shown = new ArrayList<>();
        new ArticleListPresenter(RuntimeEnvironment.getApplication(), new ResourceContract.View2() {
            public void setPresenter(ResourceContract.Presenter presenter) { }
            public void showMessage(String msg) { }
            public void showGroupedResources(ArrayList<String> titles, HashMap<String, ArrayList<ModResourceChild>> grouped) {
                tags.addAll(titles);
                for (Map.Entry<String, ArrayList<ModResourceChild>> e : grouped.entrySet()) {
                    groups.put(e.getKey(), rids(e.getValue()));
                }
            }
            public void showResources(ArrayList<ModResourceChild> list) {
                shown.addAll(rids(list));
            }
        }).loadData();
        assertTrue(AppHost.idleUntil(() -> !shown.isEmpty(), 10000));
        assertEquals(Arrays.asList("考情分析", "教学研究", "其他"), tags);
        assertEquals("{其他=[R04], 教学研究=[R05, R03], 考情分析=[R01, R02]}", groups.toString());
        assertEquals(Arrays.asList("R01", "R02"), shown);
    }

    private static List<String> rids(List<ModResourceChild> list) {
        List<String> out = new ArrayList<>();
        for (ModResourceChild c : list) {
            out.add(c.getRid());
        }
        return out;
    }
}
