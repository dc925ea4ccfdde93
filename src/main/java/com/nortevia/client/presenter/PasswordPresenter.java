/*
 * Submits a password change with the old and new passwords taken from the caller's map and tells
 * the view when it completes. The passwords are kept in fields so that when UserObserver reports a
 * uid through onLoginSuccess, changePasswordWithUid can rebuild the request with that uid and send
 * it again through changePassword. Loading UI and errors reach the view through the observer's
 * hooks.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.base.BaseResponse;
import com.almeto.client.RetrofitClient;
import com.nortevia.client.base.UserObserver;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.PageContract;
import com.nortevia.client.util.AppConstants;

import java.util.HashMap;

import io.reactivex.Observable;

public class PasswordPresenter implements PageContract.Presenter {

    private Context context;
    private PageContract.View view;
    private String oldPwd = "";
    private String newPwd = "";

    /**
     * 构造方法
     */
    public PasswordPresenter(Context context, PageContract.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 修改密码
     */
    public void changePassword(HashMap<String, String> paramMap) {
        // Kept so changePasswordWithUid can resend them; a missing key gives null.
        oldPwd = paramMap.get("oldPwd");
        newPwd = paramMap.get("newPwd");
        //请求服务
        ApiService service = RetrofitClient.create(context, AppConstants.secondary).createService(ApiService.class);
        //设置参数
        Observable<BaseResponse<String>> call = service.updatePassword(paramMap);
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

            // A uid from UserObserver makes the request repeat with that uid, using a new observer
            // with the same handling.
            @Override
            public void onLoginSuccess(String uid) {
                changePasswordWithUid(uid);
            }

            @Override
            public void onLoginError(int errorCode, String errorMessage) {
                view.showError(errorMessage, errorCode);
            }

            // The view is told the password changed whatever the result string is, null included.
            @Override
            public void onNext(String result) {
                if (result == null) {
                    view.onPasswordChanged();
                } else {
                    view.onPasswordChanged();
                }
            }
        };
        //启动请求
        RetrofitClient.request(call, observer);
    }

    /**
     * 修改密码
     */
    private void changePasswordWithUid(String uid) {
        // A new map with uid plus the remembered passwords; other keys from the first call's map
        // are not carried over.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", uid);
        paramMap.put("oldPwd", oldPwd);
        paramMap.put("newPwd", newPwd);
        changePassword(paramMap);
    }

    /**
     * Nothing to load; requests start only from changePassword.
     */
    @Override
    public void start() {

    }
}
