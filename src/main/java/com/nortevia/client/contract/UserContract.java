package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

import java.util.Map;

/**
 * Login and user-info actions, with the callbacks that report their results.
 */
public interface UserContract {

    interface Presenter extends BasePresenter {
        void login(Map<String, String> params);

        void loadUserInfo(Map<String, Object> params);
    }

    interface View {
        void showError(String msg);

        void showSuccess(String msg);

        void showMessage(String msg);
    }
}
