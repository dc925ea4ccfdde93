/*
 * Loads the exam batches for a followed unit code from the AppConstants.secondary server and hands
 * them to the ExamContract view. It sends the code and the current uid, and it shows and hides the
 * view's loading state around the request. When the UserObserver reports a successful login, it
 * stores the new uid and repeats the same request. An empty list is reported as an error, not
 * shown.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.client.RetrofitClient;
import com.nortevia.client.base.UserObserver;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.ExamContract;
import com.nortevia.client.mod.ModExamBatch;
import com.nortevia.client.util.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareBatchPresenter implements ExamContract.Presenter {
    /**
     * Sent as the uid parameter on every request; it is replaced by the uid from onLoginSuccess
     * before the retry.
     */
    public String uid = "";

    private Context context;
    private ExamContract.View view;

    public CareBatchPresenter(Context context, ExamContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadBatchInfo(final String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("uid", uid);
        RetrofitClient.request(RetrofitClient.create(context, AppConstants.secondary)
                .createService(ApiService.class)
                .getCareBatchInfo(params), new UserObserver(context) {
            @Override
            public void onNext(Object o) {
                onBatchesLoaded((List<ModExamBatch>) o);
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
                CareBatchPresenter.this.uid = uid;
                // Repeats the request with the same code; the params map is rebuilt, so the new
                // uid is the one sent.
                loadBatchInfo(code);
            }

            public void onBatchesLoaded(List<ModExamBatch> list) {
                // An empty list goes to showError with code 200 and the text 已找到0条数据, so the view
                // must not treat 200 there as a failure code only.
                if (list.size() > 0) {
                    view.showBatches(list);
                } else {
                    view.showError(200, "已找到0条数据");
                }
            }
        });
    }

    @Override
    public void start() {

    }
}
