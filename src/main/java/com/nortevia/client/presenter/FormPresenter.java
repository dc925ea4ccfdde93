/*
 * Sends two account-form requests, an SMS code and a password reset, through RetrofitClient and
 * maps each outcome to a view callback. Both requests drive the view's loading hooks, and both
 * treat an error whose code is 200 like a normal response.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.base.BaseObserver;
import com.almeto.client.RetrofitClient;
import com.almeto.exception.ExceptionHandle;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.ProfileContract;
import com.nortevia.client.util.AppConstants;

import java.util.Map;

/**
 * Sends the SMS-code and password-reset requests of PwdResetActivity and reports their results to
 * the view.
 */
public class FormPresenter implements ProfileContract.Presenter {

    private Context context;

    private ProfileContract.View view;

    /**
     * The view is only stored; unlike ArticleListPresenter, the constructor does not call
     * view.setPresenter.
     */
    public FormPresenter(Context context, ProfileContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {

    }

    /**
     * The response body is not read: any onNext means the code was sent.
     */
    public void sendSmsCode(Map<String, Object> formMap) {
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary).
                createService(ApiService.class).sendMessage(formMap), new BaseObserver<String>(context) {

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            // The observer's dialog hooks are forwarded to the view's showLoading and hideLoading.
            @Override
            protected void hideDialog() {
                view.hideLoading();
            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // An error whose code is 200 reports onCodeSent, just as onNext does; any other
                // code shows the error message.
                if (200 == e.code) {
                    view.onCodeSent();
                } else {
                    view.showMessage(e.message);
                }
            }

            public void handleResponse(String json) {
                view.onCodeSent();
            }
        });
    }

    /**
     * Takes String values, unlike the Object map of sendSmsCode; any onNext counts as success, and
     * the body is not read.
     */
    public void resetPassword(Map<String, String> map) {
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary).
                createService(ApiService.class).resetPassword(map), new BaseObserver<String>(context) {

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            @Override
            protected void hideDialog() {
                view.hideLoading();
            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // As in sendSmsCode, code 200 is handled as success, here by opening the login
                // screen.
                if (200 == e.code) {
                    view.onPasswordReset();
                } else {
                    view.showMessage(e.message);
                }
            }

            public void handleResponse(String json) {
                view.onPasswordReset();
            }
        });

    }
}
