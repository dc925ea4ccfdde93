/*
 * Sends the SMS-code and activation requests to the AppConstants.secondary server through
 * RetrofitClient and routes each outcome to the UserContract view. Each request gets its own
 * BaseObserver. A reply is cast to String and handed to the matching view callback, and any
 * ResponeThrowable shows its message. No loading indicator appears, since both dialog hooks are
 * empty.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.base.BaseObserver;
import com.almeto.client.RetrofitClient;
import com.almeto.exception.ExceptionHandle;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.UserContract;
import com.nortevia.client.util.AppConstants;

import java.util.Map;

/**
 * 用户相关请求的Presenter，请求结果交给View处理。
 */
public class ActivatePresenter implements UserContract.Presenter {
    private UserContract.View view = null;
    private Context context;

    public ActivatePresenter(Context context, UserContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void sendSmsCode(Map<String, Object> params) {
        // The service is built for AppConstants.secondary on every call, as in activate, so both
        // requests go to the same server address.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .sendMessage(params), new BaseObserver(context) {
            @Override
            public void onNext(Object o) {
                // The reply is cast to String, so a reply of any other type throws
                // ClassCastException here rather than reaching the view.
                onCodeSent((String) o);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // When ExceptionHandle built e, this text is the server's own message for an
                // APIException, or a fixed label such as 连接超时 for a socket timeout.
                ActivatePresenter.this.view.showMessage(e.message);
            }

            public void onCodeSent(String result) {
                ActivatePresenter.this.view.onCodeSent(result);
            }

            // Left empty so nothing is shown while the request runs; the view gets no loading
            // state from this presenter.
            @Override
            protected void showDialog() {

            }

            @Override
            protected void hideDialog() {

            }
        });
    }

    @Override
    public void activate(Map<String, String> params) {
        // A String reply is passed to onActivated; failures reach showMessage with no re-login.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .activateUser(params), new BaseObserver(context) {
            @Override
            public void onNext(Object o) {
                onActivated((String) o);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                ActivatePresenter.this.view.showMessage(e.message);
            }

            public void onActivated(String result) {
                ActivatePresenter.this.view.onActivated(result);
            }

            @Override
            protected void showDialog() {

            }

            @Override
            protected void hideDialog() {

            }
        });
    }

    /**
     * Nothing is requested up front; work starts only when the view calls sendSmsCode or activate.
     */
    @Override
    public void start() {

    }
}
