package com.nortevia.client.contract;

import com.nortevia.client.callback.VoidCallback;

/**
 * Profile screen view states and a retry action.
 */
public interface ProfileContract {
    interface Presenter extends VoidCallback {
    }

    interface View {
        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void showEmpty();

        void retry();
    }
}
