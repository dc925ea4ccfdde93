package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

/**
 * Profile screen view states and a retry action.
 */
public interface ProfileContract {
    interface Presenter extends BasePresenter {
    }

    interface View {
        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void showEmpty();

        void retry();
    }
}
