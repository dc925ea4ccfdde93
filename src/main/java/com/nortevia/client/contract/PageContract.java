package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

/**
 * Generic page contract whose view gets a result string together with a code.
 */
public interface PageContract {
    interface Presenter extends BasePresenter {
    }

    interface View {
        void showLoading();

        void hideLoading();

        void showResult(String result, int code);

        void refresh();
    }
}
