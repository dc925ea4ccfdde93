package com.nortevia.client.contract;

import com.nortevia.client.callback.BasePresenter;

/**
 * Launch screen: the credentials from the launch URI, and the view that opens the next screen or
 * asks for privacy consent.
 */
public interface ActionContract {

    interface Presenter extends BasePresenter{
        void setCredentials(String phone, String authCode);
    }

    interface View {
        void openMain();

        void openLogin();

        void showMessage(String msg);

        void showPrivacyDialog(android.view.View.OnClickListener onAgree);
    }
}
