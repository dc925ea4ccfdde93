package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

import java.util.Map;

/**
 * Loads records and reports errors with a code.
 */
public interface LoadContract {
    interface Presenter extends BasePresenter {
        void loadRecords(Map<String, String> params);
    }

    interface View {
        void showLoading();

        void hideLoading();

        void showError(int code, String msg);

        void showMessage(String msg);
    }
}
