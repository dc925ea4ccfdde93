package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

import java.util.Map;

/**
 * Login with phone and password; the view gets the result with the app version (-1 means success).
 */
public interface LoadContract {
    interface Presenter extends BasePresenter {
        void login(Map<String, String> params);
    }

    interface View {
        void showLoading();

        void hideLoading();

        void onLoginResult(int appVersion, String msg);

        void showMessage(String msg);
    }
}
