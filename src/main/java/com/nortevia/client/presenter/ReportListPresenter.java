/*
 * Sends the report-list requests: header, unit scores, child unit scores, follow and unfollow.
 * Each goes through a raw UserObserver on the secondary client, so onNext gets Object and casts it
 * to the expected type. Each observer calls showLoading at the start, and results go to the view.
 * On a 403, the re-login's uid goes to view.updateUid and into the caller's params map, and the
 * same method runs again with that map. The params maps are changed in place, so callers keep the
 * new uid afterwards.
 */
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
        // onNext casts the reply to ModListHeader; a reply of another type would fail at the cast.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .getHeader(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                onHeaderLoaded((ModListHeader) o);
            }

            // Left empty: the header request calls showLoading but never calls hideLoading itself.
            @Override
            protected void hideDialog() {

            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onLoginError(int code, String msg) {
                // Errors go to showError with their code; addCare and cancelCare show only a
                // message.
                view.showError(code, msg);
            }

            @Override
            public void onLoginSuccess(String uid) {
                // Every re-login hands the new uid to the view before the request is retried.
                view.updateUid(uid);
                params.put("uid", uid);
                loadHeader(params);
            }

            public void onHeaderLoaded(ModListHeader header) {
                view.showHeader(header);
            }
        });
    }

    @Override
    public void addCare(final Map<String, Object> params) {
        // Its String reply is not used; success only marks the row as followed.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .addCare(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                // The reply string is passed on, but onAddSuccess does not read it.
                onAddSuccess((String) o);
            }

            @Override
            protected void hideDialog() {
                // hideLoading is the only closing step, so success must call onCareAdded itself.
                view.hideLoading();
            }

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            public void onLoginError(int code, String msg) {
                // Code 200 counts as added; any other code shows the message.
                if (200 == code) {
                    view.onCareAdded();
                } else {
                    view.showMessage(msg);
                }
            }

            @Override
            public void onLoginSuccess(String uid) {
                // The view gets the new uid before the retry, as in every re-login in this class.
                view.updateUid(uid);
                params.put("uid", uid);
                addCare(params);
            }

            public void onAddSuccess(String result) {
                view.onCareAdded();
            }
        });
    }

    @Override
    public void loadChildUnitScores(final Map<String, Object> params) {
        // Same flow as loadUnitScores but calls getUnitScoreChild. Both feed showScores, so the
        // view shows whichever list arrives last.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .getUnitScoreChild(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                // Cast to a List of ModListData; the element type is not checked until the view
                // reads the list.
                onListLoaded((List<ModListData>) o);
            }

            public void onListLoaded(List<ModListData> list) {
                view.showScores(list);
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
                view.showError(code, msg);
            }

            @Override
            public void onLoginSuccess(String uid) {
                view.updateUid(uid);
                params.put("uid", uid);
                // Retries with the same params map, now holding the new uid.
                loadChildUnitScores(params);
            }
        });
    }

    @Override
    public void loadUnitScores(final Map<String, Object> params) {
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .getUnitScore(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                // Same cast and view call as in loadChildUnitScores.
                onListLoaded((List<ModListData>) o);
            }

            public void onListLoaded(List<ModListData> list) {
                view.showScores(list);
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
                view.showError(code, msg);
            }

            @Override
            public void onLoginSuccess(String uid) {
                view.updateUid(uid);
                params.put("uid", uid);
                loadUnitScores(params);
            }
        });
    }

    @Override
    public void cancelCare(final Map<String, String> params) {
        // Success and code 200 both mark the row as no longer followed.
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .cancelCare(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                // The reply string is passed on, but onDeleteSuccess ignores it.
                onDeleteSuccess((String) o);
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
                if (200 == code) {
                    view.onCareCancelled();
                } else {
                    // Failures use showCancelError rather than showMessage.
                    view.showCancelError(msg);
                }
            }

            @Override
            public void onLoginSuccess(String uid) {
                view.updateUid(uid);
                params.put("uid", uid);
                // Retries with the caller's map, which now holds the new uid.
                cancelCare(params);
            }

            public void onDeleteSuccess(String result) {
                view.onCareCancelled();
            }
        });
    }

    @Override
    public void start() {

    }
}
