/*
 * Drives the main page. start loads banner ads through the primary Retrofit1 client and saves the
 * first banner's url as resource_url. It then loads exam batches through the secondary client
 * using the stored uid; a banner failure shows the error and still loads the batches. The batch
 * request uses UserObserver, so a 403 leads to a re-login, the new uid replaces the public uid
 * field, and loadBatches runs again. Before the batch list reaches the view, the first batch's
 * code, name and cp code are saved to the DataInfo preferences.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.base.BaseObserver;
import com.almeto.base.BaseResponse;
import com.almeto.base.BaseResponse1;
import com.almeto.client.Retrofit1Client;
import com.almeto.client.RetrofitClient;
import com.almeto.exception.ExceptionHandle;
import com.nortevia.client.base.UserObserver;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.BannerContract;
import com.nortevia.client.mod.ModBannerList;
import com.nortevia.client.mod.ModExamBatch;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.LogUtils;
import com.nortevia.client.util.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

public class ExamBatchPresenter implements BannerContract.Presenter {
    private final String tag = "MVPExamBatchPresenter.class";
    private Context context;
    private BannerContract.View view;

    /**
     * Set from the UserInfo preferences in the constructor and replaced after each re-login; every
     * batch request sends its current value.
     */
    public String uid = "";

    /**
     * 构造方法
     */
    public ExamBatchPresenter(Context context, BannerContract.View view) {
        this.context = context;
        this.view = view;
        // Read only once, so a uid saved later elsewhere reaches this presenter only through a
        // re-login here.
        this.uid = PreferenceUtils.getString(context, "UserInfo", "uid");
    }

    /**
     * 加载任务
     */
    @Override
    public void loadBatches() {
        // A new map on each call means a retry after re-login sends the updated uid field.
        Map<String, String> paramMap = new HashMap();
        paramMap.put("uid", uid);
        //请求服务
        ApiService service = RetrofitClient.create(context, AppConstants.secondary).createService(ApiService.class);
        //设置参数
        Observable<BaseResponse<List<ModExamBatch>>> call = service.getBatchInfo(paramMap);
        //设置请求返回
        UserObserver<List<ModExamBatch>> observer = new UserObserver<List<ModExamBatch>>(context) {
            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            protected void hideDialog() {
                view.hideLoading();
            }

            @Override
            public void onLoginSuccess(String uid) {
                LogUtils.logInfo(tag, "uid=" + uid);
                // The field is updated before loadBatches runs, which is how the retry carries the
                // new uid.
                ExamBatchPresenter.this.uid = uid;
                loadBatches();
            }

            @Override
            public void onLoginError(int errorCode, String errorMessage) {
                view.showError(errorCode, errorMessage);
            }

            @Override
            public void onNext(List<ModExamBatch> result) {
                handleBatches(result);
            }

            /**
             * 处理返回的考试批次
             */
            public void handleBatches(List<ModExamBatch> result) {
                // An empty list saves nothing, which leaves earlier batch values in DataInfo, but
                // the list is still passed to the view.
                if (result.size() > 0) {
                    PreferenceUtils.saveString(context, "batchCode", "DataInfo", result.get(0).getCode());
                    PreferenceUtils.saveString(context, "batchName", "DataInfo", result.get(0).getName());
                    PreferenceUtils.saveString(context, "cpBatchCode", "DataInfo", result.get(0).getCpCode());
                }
                view.showBatches(result);
            }
        };
        //启动请求
        RetrofitClient.request(call, observer);
    }

    /**
     * 启动任务
     */
    @Override
    public void start() {
        // Batches are not requested here. Both banner callbacks call loadBatches, so the two
        // requests run one after the other.
        loadBanners();
    }

    /**
     * 加载任务
     */
    private void loadBanners() {
        Map<String, String> paramMap = new HashMap();
        paramMap.put("flag", "mainpage");
        paramMap.put("category", "2");
        //请求服务
        ApiService service = Retrofit1Client.create(context, AppConstants.primary).createService(ApiService.class);
        //设置参数
        Observable<BaseResponse1<List<ModBannerList>>> call = service.getBannerAds(paramMap);
        //设置请求返回
        BaseObserver<List<ModBannerList>> observer = new BaseObserver<List<ModBannerList>>(context) {
            // Both dialog hooks are empty, so the banner request shows no loading state.
            @Override
            protected void showDialog() {
            }

            @Override
            protected void hideDialog() {
            }

            @Override
            public void onNext(List<ModBannerList> result) {
                handleBanners(result);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // A banner failure is shown, but the batch list is still loaded.
                view.showError(e.code, e.message);
                loadBatches();
            }

            /**
             * 处理返回的banner
             */
            public void handleBanners(List<ModBannerList> result) {
                // An empty banner list stores an empty resource_url, replacing any earlier value.
                String resource_url = result.isEmpty() ? "" : result.get(0).getUrl();
                PreferenceUtils.saveString(context, "resource_url", "DataInfo", resource_url);
                view.showBanners(result);
                loadBatches();
            }
        };
        //启动请求
        Retrofit1Client.request(call, observer);
    }
}
