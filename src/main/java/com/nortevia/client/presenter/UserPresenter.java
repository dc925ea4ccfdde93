/*
 * Logs the current user out on the server using the uid that start loads from preferences. logout
 * sends the request with that uid and reports the outcome to the view; when UserObserver hands
 * back a new uid through onLoginSuccess, the field is replaced and logout runs again. start must
 * be called before logout, since a null or empty uid makes logout do nothing.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.base.BaseResponse;
import com.almeto.client.RetrofitClient;
import com.nortevia.client.base.UserObserver;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.HomeContract;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class UserPresenter implements HomeContract.Presenter {
    private Context context;
    private HomeContract.View view;

    /**
     * Filled only by start; onLoginSuccess may replace it.
     */
    private String uid;

    /**
     * 构造方法
     */
    public UserPresenter(HomeContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 开始加载用户
     */
    @Override
    public void start() {
        // Read from key "uid" in the "UserInfo" preferences, the value LauncherPresenter saves
        // after login.
        uid = PreferenceUtils.getString(context, "UserInfo", "uid");
    }

    /**
     * 正在处理中
     */
    @Override
    public void logout() {
        // Without a uid no request is sent and the view gets no callback.
        if (uid != null && !uid.equals("")) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("uid", uid);
            //请求服务
            ApiService service = RetrofitClient.create(context, AppConstants.secondary).createService(ApiService.class);
            //设置参数
            Observable<BaseResponse<String>> call = service.logout(paramMap);
            //设置请求返回
            UserObserver<String> observer = new UserObserver<String>(context) {
                @Override
                protected void showDialog() {
                    view.showLoading();
                }

                @Override
                protected void hideDialog() {
                    view.hideLoading();
                }

                // Stores the new uid before retrying, so the repeated logout sends it and later
                // calls reuse it.
                @Override
                public void onLoginSuccess(String newUid) {
                    uid = newUid;
                    logout();
                }

                // An error code of 200 counts as a completed logout, the same as a normal result.
                @Override
                public void onLoginError(int errorCode, String errorMessage) {
                    if (200 == errorCode) {
                        view.onLoggedOut();
                    } else {
                        view.showMessage(errorMessage);
                    }
                }

                @Override
                public void onNext(String result) {
                    handleResult(result);
                }

                /**
                 * 处理结果
                 */
                public void handleResult(String result) {
                    // Any result, null included, counts as logged out.
                    view.onLoggedOut();
                }
            };
            //启动请求
            RetrofitClient.request(call, observer);

        }
    }
}
