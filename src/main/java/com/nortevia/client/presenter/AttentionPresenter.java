/*
 * Loads the list of followed ("care") entries and cancels a follow. Each request goes through a
 * raw UserObserver on the secondary Retrofit client, and each result is passed to the view. On a
 * 403, the re-login's uid is put into the caller's params map and the same method is called again
 * with that map. The retry therefore sends every original parameter plus the new uid.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.client.RetrofitClient;
import com.nortevia.client.base.UserObserver;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.CareContract;
import com.nortevia.client.mod.ModAttention;
import com.nortevia.client.util.AppConstants;

import java.util.List;
import java.util.Map;

public class AttentionPresenter implements CareContract.Presenter {
    private Context context;
    private CareContract.View view;

    public AttentionPresenter(Context context, CareContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadCareList(final Map<String, String> params) {
        // The observer is a raw UserObserver, so onNext receives Object and casts it; the cast
        // assumes getCareList emits a List of ModAttention.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .getCareList(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                onCareListLoaded((List<ModAttention>) o);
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
            public void onLoginError(int code, String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onLoginSuccess(String uid) {
                // params is the caller's map and is changed in place. The retry goes through
                // loadCareList again, so another 403 would start another login.
                params.put("uid", uid);
                loadCareList(params);
            }

            public void onCareListLoaded(List<ModAttention> list) {
                view.showCareList(list);
            }
        });
    }

    @Override
    public void cancelCare(final Map<String, String> params, final int position) {
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .cancelCare(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                onCancelSuccess((String) o);
            }

            public void onCancelSuccess(String result) {
                // The server's reply string is ignored. position is the index given to cancelCare
                // and tells the view which row to drop.
                view.onCareCancelled(position);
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
            public void onLoginError(int code, String msg) {
                // An error with code 200 shows nothing and leaves the row in place; any other code
                // shows the message.
                if (200 != code) {
                    view.showMessage(msg);
                }
            }

            @Override
            public void onLoginSuccess(String uid) {
                params.put("uid", uid);
                cancelCare(params, position);
            }
        });
    }

    @Override
    public void start() {

    }
}
