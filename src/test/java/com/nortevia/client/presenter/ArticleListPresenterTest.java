/*
 * Checks how ArticleListPresenter sorts articles into tag groups, using a View stub that records
 * the tag titles, the grouped article ids and the list shown first. The first load uses the shared
 * stub backend. The second load points AppConstants.primary at a second BackendServer, started on
 * a rewritten copy of the data file, so the same presenter reloads from different data.
 */
package com.nortevia.client.presenter;

import com.nortevia.client.AppHost;
import com.nortevia.client.contract.ResourceContract;
import com.nortevia.client.mod.ModResourceChild;
import com.nortevia.client.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ArticleListPresenterTest {

    @Test
    public void titlesAreGroupedByTagBeforeBarsAndUntaggedUnderOther() throws Exception {
        AppHost.useServerAddresses();
        final List<String> tags = new ArrayList<>();
        // HashMap iteration order is not fixed, so the groups are copied into a TreeMap, whose key
        // order makes the toString comparisons repeatable.
        final Map<String, List<String>> groups = new TreeMap<>();
        final List<String> shown = new ArrayList<>();
        ArticleListPresenter presenter = new ArticleListPresenter(RuntimeEnvironment.getApplication(), new ResourceContract.View() {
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
        });
        presenter.loadData();
        // showResources is awaited as the sign that the load is done; this polls for up to 10 s.
        assertTrue(AppHost.idleUntil(() -> !shown.isEmpty(), 10000));
        assertEquals(Arrays.asList("考情分析", "教学研究", "其他"), tags);
        // The untagged R04 falls under the last tag, and the list first shown is the first tag's
        // group, R01 and R02.
        assertEquals("{其他=[R04], 教学研究=[R05, R03], 考情分析=[R01, R02]}", groups.toString());
        assertEquals(Arrays.asList("R01", "R02"), shown);

        // A leading tag that ends with another group's tag belongs to its own group only.
        File data = File.createTempFile("backend-data", ".json");
        // Rewriting one tag gives R05 a tag that ends with an existing group's tag, so the second
        // load checks that a suffix match does not merge the two groups.
        Files.write(data.toPath(), new String(Files.readAllBytes(Paths.get("stubs/server/backend-data.json")), StandardCharsets.UTF_8)
                .replace("教学研究||文综", "高中教学研究||文综").getBytes(StandardCharsets.UTF_8));
        BackendServer other = BackendServer.start(data);
        // The presenter reads its base address from this static field, so it has to be set before
        // loadData is called again.
        AppConstants.primary = other.getBaseUrl() + "banner/";
        // Only the group and shown records are cleared; tags keeps the first load's titles and is
        // not checked again.
        groups.clear();
        shown.clear();
        presenter.loadData();
        assertTrue(AppHost.idleUntil(() -> !shown.isEmpty(), 10000));
        // R05 now forms its own group, and the teaching-research group keeps only R03.
        assertEquals("{其他=[R04], 教学研究=[R03], 考情分析=[R01, R02], 高中教学研究=[R05]}", groups.toString());
        other.stop();
    }

    private static List<String> rids(List<ModResourceChild> list) {
        List<String> out = new ArrayList<>();
        for (ModResourceChild c : list) {
            out.add(c.getRid());
        }
        return out;
    }
}
