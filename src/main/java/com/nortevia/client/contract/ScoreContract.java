package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;
import com.nortevia.client.mod.ModListData;
import com.nortevia.client.mod.ModListHeader;

import java.util.List;
import java.util.Map;

/**
 * Data list screen contract covering the header, unit and child-unit scores, and adding and
 * cancelling care for a row.
 */
public interface ScoreContract {

    interface Presenter extends BasePresenter {
        void cancelCare(Map<String, String> param);

        /**
         * The header, score and addCare loaders take Object-valued maps, while cancelCare takes
         * String values.
         */
        void loadHeader(Map<String, Object> param);

        void loadChildUnitScores(Map<String, Object> param);

        void loadUnitScores(Map<String, Object> param);

        void addCare(Map<String, Object> param);
    }

    interface View {
        void showLoading();

        void onCareAdded();

        void showError(int code, String msg);

        void onCareCancelled();

        void showCancelError(String msg);

        void updateUid(String uid);

        void showScores(List<ModListData> lists);

        void showHeader(ModListHeader header);

        void hideLoading();

        void showMessage(String msg);
    }
}
