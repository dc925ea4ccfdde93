package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

/**
 * Change-password screen: loading state, the error message with its code, and success.
 */
public interface PageContract {
    interface Presenter extends BasePresenter {
    }

    interface View {
        void showLoading();

        void hideLoading();

        void showError(String msg, int code);

        void onPasswordChanged();
    }
}
