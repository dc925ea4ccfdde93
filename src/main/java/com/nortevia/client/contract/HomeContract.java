package com.nortevia.client.contract;

import com.nortevia.client.callback.ValueCallback2;
import com.nortevia.client.callback.VoidCallback;

/**
 * Home screen loading, with message, loading and empty states.
 */
public interface HomeContract {
    interface Presenter extends VoidCallback {
        void loadData();
    }

    interface View extends ValueCallback2<Presenter> {
        void showMessage(String msg);

        void showLoading();

        void hideLoading();

        void showEmpty();
    }
}
