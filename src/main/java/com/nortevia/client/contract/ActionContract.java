package com.nortevia.client.contract;

import android.view.View;

import com.nortevia.client.callback.VoidCallback;

/**
 * Submits an old and a new password.
 */
public interface ActionContract {

    interface Presenter extends VoidCallback{
        void submit(String oldpwd, String newpwd);
    }

    interface View2 {
        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void setActionListener(View.OnClickListener listener);
    }
}
