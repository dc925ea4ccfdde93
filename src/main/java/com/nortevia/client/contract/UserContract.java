package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

import java.util.Map;

/**
 * Account activation: requesting the SMS code and activating, with the callbacks that report their
 * results.
 */
public interface UserContract {

    interface Presenter extends BasePresenter {
        void activate(Map<String, String> params);

        void sendSmsCode(Map<String, Object> params);
    }

    interface View {
        void onCodeSent(String msg);

        void onActivated(String msg);

        void showMessage(String msg);
    }
}
