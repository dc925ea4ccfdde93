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
 * Sends form and password-reset requests and maps the results onto loading and empty states of the
 * view.
 */
public class FormPresenter implements ProfileContract.Presenter {

    private Context context;

    private ProfileContract.View view;

    public FormPresenter(Context context, ProfileContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {

    }

    public void submitFormData(Map<String, Object> formMap) {
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary).
                createService(ApiService.class).sendMessage(formMap), new BaseObserver<String>(context) {

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            @Override
            protected void hideDialog() {
                // hideDialog calls retry on the view, not a hide; it runs whenever the observer
                // ends its dialog.
                view.retry();
            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // An error carrying code 200 is treated as success, e.g. when the reply body does
                // not fit the expected String type.
                if (200 == e.code) {
                    view.hideLoading();
                } else {
                    view.showMessage(e.message);
                }
            }

            public void handleResponse(String json) {
                view.hideLoading();
            }
        });
    }

    public void submitParams(Map<String, String> map) {
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary).
                createService(ApiService.class).resetPassword(map), new BaseObserver<String>(context) {

            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            @Override
            protected void hideDialog() {
                view.retry();
            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // As in submitFormData, code 200 is handled as success, here by showing the empty
                // state.
                if (200 == e.code) {
                    view.showEmpty();
                } else {
                    view.showMessage(e.message);
                }
            }

            public void handleResponse(String json) {
                view.showEmpty();
            }
        });

    }
}
