/*
 * Logs in by sending the caller's params through the secondary client and taking the raw
 * ResponseBody, which is parsed with Gson into a ModLoginResponse. A reply that is not ok shows
 * its message. Otherwise appVersion in the data decides what happens: only -1 stores the password
 * and user fields in the UserInfo preferences. Every ok reply passes appVersion and the message to
 * view.onLoginResult. The pwd field carries the password from login into the asynchronous
 * callback.
 */
package com.nortevia.client.presenter;

import android.content.Context;

import com.almeto.base.BaseObserver;
import com.almeto.client.Retrofit1Client;
import com.almeto.client.RetrofitClient;
import com.almeto.exception.ExceptionHandle;
import com.google.gson.Gson;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.contract.LoadContract;
import com.nortevia.client.mod.ModLogin;
import com.nortevia.client.mod.ModLoginResponse;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.PreferenceUtils;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

public class LoginPresenter implements LoadContract.Presenter {

    private Context context;
    private LoadContract.View view;
    /**
     * Copied from params when login starts so onNext can store it; each later login call
     * overwrites it.
     */
    private String pwd;

    /**
     * 构造方法
     */
    public LoginPresenter(LoadContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * 开始登录
     */
    @Override
    public void login(Map<String, String> params) {
        pwd = params.get("pwd");
        //请求服务
        ApiService service = RetrofitClient.create(context, AppConstants.secondary).createService(ApiService.class);
        //设置参数
        Observable<ResponseBody> call = service.login(params);
        //设置请求返回
        BaseObserver<ResponseBody> observer = new BaseObserver<ResponseBody>(context) {

            @Override
            protected void showDialog() {
                view.showLoading();
            }

            @Override
            protected void hideDialog() {
                view.hideLoading();
            }

            @Override
            public void onNext(ResponseBody result) {
                try {
                    // string() reads the whole body and can throw IOException, which is caught
                    // below and shown as a message.
                    String response = result.string();
                    ModLoginResponse loginResponse = new Gson().fromJson(response, ModLoginResponse.class);
                    if (!loginResponse.isOk()) {
                        view.showMessage(loginResponse.getMsg());
                        return;
                    }
                    ModLogin modLogin = loginResponse.getData();
                    // Only -1 saves the session fields. Any other value saves nothing but still
                    // reaches onLoginResult, so the view decides what to do with it.
                    if (-1 == modLogin.getAppVersion()) {
                        PreferenceUtils.saveString(context, "pwd", "UserInfo", pwd);
                        PreferenceUtils.saveString(context, "analysisurl", "UserInfo", modLogin.getAnalysisUrl());
                        PreferenceUtils.saveString(context, "uid", "UserInfo", modLogin.getUid());
                        PreferenceUtils.saveString(context, "use_name", "UserInfo", modLogin.getUserName());
                        PreferenceUtils.saveString(context, "unitName", "UserInfo", modLogin.getUnitName());
                        PreferenceUtils.saveString(context, "unitCode", "UserInfo", modLogin.getUnitCode());
                        PreferenceUtils.saveString(context, "phone", "UserInfo", modLogin.getPhone());
                    }
                    // Called for both branches above, with the raw appVersion so the view can act
                    // on it.
                    view.onLoginResult(modLogin.getAppVersion(), loginResponse.getMsg());
                } catch (IOException e) {
                    view.showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable ex) {
                // This is a plain BaseObserver, so there is no 403 re-login here; any error only
                // shows its message.
                view.showMessage(ex.message);
            }
        };
        //启动请求
        Retrofit1Client.requestRaw(call, observer);
    }

    @Override
    public void start() {

    }
}
