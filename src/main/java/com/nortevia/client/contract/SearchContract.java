package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

/**
 * Search loads data from one string and tells the view which page to show.
 */
public interface SearchContract {
    interface Presenter extends BasePresenter {
        void loadData(String para);
    }

    interface View {
        void showLoading();

        void showMessage(String msg);

        void showPage(int position);
    }
}
