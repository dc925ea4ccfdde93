package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.client.RetrofitClient;
import com.nortevia.client.base.UserObserver;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.ScoreContract;
import com.nortevia.client.mod.ModListData;
import com.nortevia.client.mod.ModListHeader;
import com.nortevia.client.util.AppConstants;

import java.util.List;
import java.util.Map;

public class ReportListPresenter implements ScoreContract.Presenter {
    private Context context;
    private ScoreContract.View view;

    public ReportListPresenter(Context context, ScoreContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadHeader(final Map<String, Object> params) {
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .getHeader(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                onHeaderLoaded((ModListHeader) o);
            }

            // Left empty, so the loading state shown by showDialog is not hidden by this observer.
            @Override
            protected void hideDialog() {

            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onLoginError(int code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onLoginSuccess(String uid) {
                // Every re-login shows the new uid as the subtitle before the request is retried.
                view.showSubtitle(uid);
                // The uid is written into the caller's map, which the retried request then reuses.
                params.put("uid", uid);
                loadHeader(params);
            }

            public void onHeaderLoaded(ModListHeader header) {
                view.showHeader(header);
            }
        });
    }

    @Override
    public void loadScores(final Map<String, Object> params) {
        // This calls addCare, not a score endpoint; its String reply only ends the loading state.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .addCare(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                onAddSuccess((String) o);
            }

            @Override
            protected void hideDialog() {
                // finishRefresh is the only closing step, so success must call hideLoading itself.
                view.finishRefresh();
            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onLoginError(int code, String msg) {
                // Code 200 ends loading quietly; any other code shows the message.
                if (200 == code) {
                    view.hideLoading();
                } else {
                    view.showMessage(msg);
                }
            }

            @Override
            public void onLoginSuccess(String uid) {
                view.showSubtitle(uid);
                params.put("uid", uid);
                loadScores(params);
            }

            public void onAddSuccess(String result) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadChildScores(final Map<String, Object> params) {
        // getUnitScoreChild and getUnitScore below are handled in the same way and both fill the
        // view with showScores.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .getUnitScoreChild(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                onListLoaded((List<ModListData>) o);
            }

            public void onListLoaded(List<ModListData> list) {
                view.showScores(list);
            }

            @Override
            protected void hideDialog() {
                view.finishRefresh();
            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onLoginError(int code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onLoginSuccess(String uid) {
                view.showSubtitle(uid);
                params.put("uid", uid);
                loadChildScores(params);
            }
        });
    }

    @Override
    public void loadScoreDetails(final Map<String, Object> params) {
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .getUnitScore(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                onListLoaded((List<ModListData>) o);
            }

            public void onListLoaded(List<ModListData> list) {
                view.showScores(list);
            }

            @Override
            protected void hideDialog() {
                view.finishRefresh();
            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onLoginError(int code, String msg) {
                view.showError(code, msg);
            }

            @Override
            public void onLoginSuccess(String uid) {
                view.showSubtitle(uid);
                params.put("uid", uid);
                loadScoreDetails(params);
            }
        });
    }

    @Override
    public void loadListItems(final Map<String, String> params) {
        // This calls cancelCare; success and code 200 both leave the view showing its empty state.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .cancelCare(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                onDeleteSuccess((String) o);
            }

            @Override
            protected void hideDialog() {
                view.finishRefresh();
            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onLoginError(int code, String msg) {
                if (200 == code) {
                    view.showEmptyView();
                } else {
                    // Messages for other codes appear as the title, not as a toast.
                    view.showTitle(msg);
                }
            }

            @Override
            public void onLoginSuccess(String uid) {
                view.showSubtitle(uid);
                params.put("uid", uid);
                loadListItems(params);
            }

            public void onDeleteSuccess(String result) {
                view.showEmptyView();
            }
        });
    }

    @Override
    public void start() {

    }
}
