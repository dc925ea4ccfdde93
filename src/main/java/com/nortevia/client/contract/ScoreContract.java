package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;
import com.nortevia.client.mod.ModListData;
import com.nortevia.client.mod.ModListHeader;

import java.util.List;
import java.util.Map;

/**
 * Score screen contract covering the header, child scores, details and list items.
 */
public interface ScoreContract {

    interface Presenter extends BasePresenter {
        void loadListItems(Map<String, String> param);

        /**
         * The header and score loaders take Object-valued maps, while loadListItems takes String
         * values.
         */
        void loadHeader(Map<String, Object> param);

        void loadChildScores(Map<String, Object> param);

        void loadScoreDetails(Map<String, Object> param);

        void loadScores(Map<String, Object> param);
    }

    interface View {
        void showLoading();

        void hideLoading();

        void showError(int code, String msg);

        void showEmptyView();

        void showTitle(String title);

        void showSubtitle(String subtitle);

        void showScores(List<ModListData> lists);

        void showHeader(ModListHeader header);

        void finishRefresh();

        void showMessage(String msg);
    }
}
