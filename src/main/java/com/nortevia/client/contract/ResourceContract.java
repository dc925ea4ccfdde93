/*
 * Resource screen contract in which the presenter's loadData takes no parameters. The view
 * receives either a flat resource list, or a list of titles alongside a map from String keys to
 * resource lists, and it also receives messages.
 */
package com.nortevia.client.contract;

import com.nortevia.client.callback.BaseView;
import com.nortevia.client.callback.BasePresenter;
import com.nortevia.client.mod.ModResourceChild;

import java.util.ArrayList;
import java.util.HashMap;

public interface ResourceContract {

    interface Presenter extends BasePresenter{
        void loadData();
    }

    interface View extends BaseView<Presenter>{
        void showResources(ArrayList<ModResourceChild> resources);
        void showGroupedResources(ArrayList<String> itemTitles, HashMap<String, ArrayList<ModResourceChild>> groupedResources);
        void showMessage(String msg);
    }
}
