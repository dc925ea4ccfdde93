package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

/**
 * Submits an old and a new password.
 */
public interface ActionContract {

    interface Presenter extends BasePresenter{
        void submit(String oldpwd, String newpwd);
    }

    interface View {
        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void setActionListener(android.view.View.OnClickListener listener);
    }
}
