/*
 * Loads the public article list and splits it into tagged sections for the resource view.
 * loadArticles sends fixed query parameters, and the raw body goes to parseList, whose status
 * check decides between showing a message and returning the item list. collectTitles turns each
 * titlename into a section title: the text before the first "||", or "其他" when there is none.
 * groupByTag then maps each title to its items. The view receives the titles and the map first,
 * then the items of the first title in the sorted order.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.base.BaseObserver;
import com.almeto.client.Retrofit1Client;
import com.almeto.exception.ExceptionHandle;
import com.google.gson.Gson;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.ResourceContract;
import com.nortevia.client.mod.ModResourceChild;
import com.nortevia.client.mod.ModResourceData;
import com.nortevia.client.mod.ModResourceTag;
import com.nortevia.client.util.AppConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

public class ArticleListPresenter implements ResourceContract.Presenter {

    private static final String TAG = "ArticleListPresenter";
    private Context context;

    private ResourceContract.View view;

    /**
     * Items of the section currently shown; after each load it holds the first title's items.
     */
    private ArrayList<ModResourceChild> resourceList;
    /**
     * Map from title to items for the latest load; it is rebuilt on every response.
     */
    private HashMap<String, ArrayList<ModResourceChild>> groupedResources;

    private Gson gson = new Gson();

    public ArticleListPresenter(Context context, ResourceContract.View view) {
        this.context = context;
        this.view = view;
        // Registers itself with the view at construction, so creating the presenter is enough to
        // wire it up.
        this.view.setPresenter(this);
    }

    public void loadArticles() {
        // requestRaw delivers the body as a ResponseBody, which handleResponse reads as a string
        // and parses with Gson.
        Retrofit1Client.requestRaw(Retrofit1Client.createWithConverterFlag(context, AppConstants.primary, false).
                createService(ApiService.class).getPublicData(buildParams()), new BaseObserver<ResponseBody>(context) {

            @Override
            public void onNext(ResponseBody responseBody) {
                handleResponse(responseBody);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                view.showMessage(e.message);
            }

            // Empty dialog hooks: this request shows no loading dialog.
            @Override
            protected void showDialog() {

            }

            @Override
            protected void hideDialog() {

            }

            public void handleResponse(ResponseBody responseBody) {
                try {
                    String resultJson = responseBody.string();

                    List<ModResourceChild> dataList = parseList(resultJson);
                    // Null covers an empty body, a failed status and a missing list. For status 0
                    // and for a missing list, parseList has already shown a message, so "没有文章"
                    // follows it.
                    if (dataList == null || dataList.size() == 0) {
                        view.showMessage("没有文章");
                        return;
                    } else {
                        ArrayList<String> listTitle = collectTitles(dataList);
                        // 筛选并显示二级分栏数据
                        groupedResources = groupByTag(dataList, listTitle);
                        view.showGroupedResources(listTitle, groupedResources);
                        // 取出第一个分栏下的详细列表
                        String subjectTitle = listTitle.get(0);
                        // The first title in descending order; for the titles "Math", "Art" and
                        // "其他" it is "其他".
                        resourceList = groupedResources.get(subjectTitle);
                        view.showResources(resourceList);
                    }
                } catch (IOException ie) {
                    view.showMessage(ie.getMessage());
                }
            }

        });
    }

    private List<ModResourceChild> parseList(String result) {

        if (result == null || result.equals("")) {
            return null;
        }
        ModResourceData resourceData = gson.fromJson(result, ModResourceData.class);
        // Status 0 shows the server message, and a present list is returned only when the status
        // is 1. Any other status returns null with no message.
        if (resourceData.getStatus() == 0) {
            view.showMessage(resourceData.getMessage());
        } else if (resourceData.getList() == null) {
            view.showMessage("解析异常");
        } else if (1 == resourceData.getStatus()) {
            return resourceData.getList();
        }
        return null;
    }

    @Override
    public void loadData() {
        loadArticles();
    }

    @Override
    public void start() {
        loadArticles();
    }

    /**
     * Fixed query: the first page only, with the same filters on every call and an empty subject.
     */
    public HashMap<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "GetJZKTInfoList");
        map.put("pageIndex", "1");
        map.put("qy", "510100");
        map.put("full", "1");
        map.put("category", "2");
        map.put("subject", "");
        return map;
    }


    /**
     * Collects one title per item, removes duplicates while keeping first-seen order, then sorts
     * ascending and reverses, which gives descending String order. Example: "Math||A", "Art||B",
     * "Math||C", "Notes" give Math, Art, Math, 其他; after deduplication Math, Art, 其他; and finally
     * 其他, Math, Art.
     */
    private ArrayList<String> collectTitles(List<ModResourceChild> data) {
        ArrayList<String> titles = new ArrayList<>();
        for (ModResourceChild model : data) {
            String title = model.getTitlename();
            if (title.contains("||")) {
                title = firstTag(title);
            } else {
                title = "其他";
            }
            titles.add(title);
        }

        Set<String> set = new LinkedHashSet<>();
        set.addAll(titles);
        titles.clear();
        titles.addAll(set);
        Collections.sort(titles);
        Collections.reverse(titles);

        return titles;
    }


    /**
     * Replaces each "||" with the single character U+2016 and splits on it, so the text before the
     * first "||" is returned. "Math||Algebra||Ch1" gives "Math", and "||x" gives an empty title.
     */
    private String firstTag(String input) {
        String title = normalizeTitle(input);
        String[] titleArr = title.split("\u2016");

        return titleArr[0];
    }

    private String normalizeTitle(String input) {
        return input.replace("||", "\u2016");
    }

    /**
     * 将二级资源数据按照有无标题记号分类、有标题按标题归类
     *
     * @param data 二级资源
     * @return Map<tag, List < Resources>>
     */
    private HashMap<String, ArrayList<ModResourceChild>> groupByTag(List<ModResourceChild> data, List<String> listTitle) {
        // Items without "||" go under "其他" when there are any; each other title gets the tagged
        // items that start with that title followed by "||".
        ModResourceTag resourceTag = splitByTag(data);

        HashMap<String, ArrayList<ModResourceChild>> outputMap = new HashMap<>();
        // The "其他" key is added only when at least one untagged item exists, matching
        // collectTitles, which produces "其他" only for such items.
        if (resourceTag.getNo_tag_list().size() > 0) {
            outputMap.put("其他", resourceTag.getNo_tag_list());
        }
        // Skipping "其他" here keeps a filtered tagged list from overwriting the untagged list
        // stored under that key.
        for (String title : withoutOther(listTitle)) {
            ArrayList<ModResourceChild> list = filterByTag(resourceTag.getTag_list(), title);
            outputMap.put(title, list);
        }

        return outputMap;
    }

    /**
     * 分割为有标题和无标题两个列表
     *
     * @param data 需要分割的列表
     * @return 包含两个列表的实体
     */
    private ModResourceTag splitByTag(List<ModResourceChild> data) {
        ModResourceTag resourceTag = new ModResourceTag();
        ArrayList<ModResourceChild> tagList = new ArrayList<>(); // 有标签的资源列表
        ArrayList<ModResourceChild> noTagList = new ArrayList<>(); // 无标签的资源列表
        for (ModResourceChild resources : data) {
            String title = resources.getTitlename();
            // Uses the same "||" test as collectTitles, so each item lands in the list that
            // matches its title.
            if (title.contains("||")) {
                tagList.add(resources);
            } else {
                noTagList.add(resources);
            }
        }
        resourceTag.setTag_list(tagList);
        resourceTag.setNo_tag_list(noTagList);

        return resourceTag;
    }

    /**
     * 删除其他 标签
     *
     * @param list 标签分类
     * @return 去除其他分类
     */
    private List<String> withoutOther(List<String> list) {
        // Drops every "其他" entry and keeps the rest in their order.
        List<String> returnList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).equals("其他")) {
                returnList.add(list.get(i));
            }
        }
        return returnList;
    }

    /**
     * 将列表中带有tag的资源过滤出
     *
     * @param listTag 需要过滤的列表
     * @param tag     过滤的标签
     */
    private ArrayList<ModResourceChild> filterByTag(ArrayList<ModResourceChild> listTag, String tag) {
        ArrayList<ModResourceChild> list = new ArrayList<>();
        for (ModResourceChild resources : listTag) {
            String title = resources.getTitlename();
            // Only the leading tag counts, so each item appears under its own group alone.
            String tagComparison = tag + "||";
            // The tag "Math" matches "Math||Algebra" but not "Mathematics||X" or "Art||Math".
            if (title.startsWith(tagComparison)) {
                list.add(resources);
            }
        }

        return list;
    }
}
