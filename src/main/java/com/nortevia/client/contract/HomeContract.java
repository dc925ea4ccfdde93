/*
 * The presenter's logout takes no arguments and reports through onLoggedOut; the view extends
 * BaseView typed with this contract's Presenter.
 */
package com.nortevia.client.contract;

import com.nortevia.client.callback.BaseView;
import com.nortevia.client.callback.BasePresenter;

/**
 * Personal screen logout, with message and loading states.
 */
public interface HomeContract {
    interface Presenter extends BasePresenter {
        void logout();
    }

    interface View extends BaseView<Presenter> {
        void showMessage(String msg);

        void onLoggedOut();

        void hideLoading();

        void showLoading();
    }
}
