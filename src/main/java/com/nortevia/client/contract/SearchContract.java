package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

/**
 * Downloads one report file from a URL and reports its progress and outcome to the view.
 */
public interface SearchContract {
    interface Presenter extends BasePresenter {
        void download(String url);
    }

    interface View {
        void onDownloaded();

        void showMessage(String msg);

        void showProgress(int percent);
    }
}
