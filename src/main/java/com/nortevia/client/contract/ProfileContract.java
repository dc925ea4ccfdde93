package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

/**
 * Password reset screen: loading state, code sent, password reset and messages.
 */
public interface ProfileContract {
    interface Presenter extends BasePresenter {
    }

    interface View {
        void showLoading();

        void onCodeSent();

        void showMessage(String msg);

        void onPasswordReset();

        void hideLoading();
    }
}
