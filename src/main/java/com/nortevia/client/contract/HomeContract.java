package com.nortevia.client.contract;

import com.nortevia.client.callback.BaseView;
import com.nortevia.client.callback.BasePresenter;

/**
 * Home screen loading, with message, loading and empty states.
 */
public interface HomeContract {
    interface Presenter extends BasePresenter {
        void loadData();
    }

    interface View extends BaseView<Presenter> {
        void showMessage(String msg);

        void showLoading();

        void hideLoading();

        void showEmpty();
    }
}
