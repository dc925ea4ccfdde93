/*
 * Logs in again with the phone and password kept in the UserInfo preferences, sending them to the
 * login endpoint and parsing the raw body with Gson. On an accepted response the user's details
 * are saved back to preferences before the listener hears of success, and every other outcome
 * reaches it as onLoginError. Loading show and hide calls are forwarded to the listener too. The
 * observer reads the listener field only when each callback fires, so it must be set before the
 * response arrives; with none set, results are dropped.
 */
package com.nortevia.client.update;

import android.content.Context;
import android.content.Intent;

import com.almeto.base.BaseObserver;
import com.almeto.client.Retrofit1Client;
import com.almeto.client.RetrofitClient;
import com.almeto.exception.ExceptionHandle;
import com.google.gson.Gson;
import com.nortevia.client.contract.ApiService;
import com.nortevia.client.mod.ModLogin;
import com.nortevia.client.mod.ModLoginResponse;
import com.nortevia.client.teacherPro.LoginActivity;
import com.nortevia.client.util.AppConstants;
import com.nortevia.client.util.PreferenceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class LoginManager {
    private Context context;
    private LoginListener listener = null;
    private static LoginManager instance;

    public LoginManager(Context context)
    {
        this.context = context;
    }

    public LoginManager login() {
        // Credentials are read fresh on each call, so a stored value changed since the last call
        // applies to the next request.
        String phone= PreferenceUtils.getString(context, "UserInfo", "phone");
        String password= PreferenceUtils.getString(context, "UserInfo", "pwd");
        //带参数
        Map<String, String> params = new HashMap<>(); //用来存放调用接口需要的参数
        params.put("phone", phone);
        params.put("pwd", password);

        // The service is built against AppConstants.secondary on every call; nothing is cached
        // between logins.
        ApiService service = RetrofitClient.create(context,AppConstants.secondary).createService(ApiService.class);
        // requestRaw hands onNext the body as a ResponseBody, which is why it is cast and parsed
        // by hand below.
        Retrofit1Client.requestRaw(service.login(params), new BaseObserver(context) {
            @Override
            public void onNext(Object body) {
                handleResponse((ResponseBody) body);
            }

            public void handleResponse(ResponseBody body) {
                try {
                    // string() reads the whole body at once; an IOException here is routed to
                    // onError, the same path as a network failure.
                    String responseStr = body.string();
                    Gson gson = new Gson();
                    ModLoginResponse loginResponse = gson.fromJson(responseStr, ModLoginResponse.class);
                    // The listener hears of success only when the app version is -1; a failed
                    // response or any other version reaches it as an error, with the version as
                    // the code.
                    if (loginResponse.isOk()) {
                        ModLogin data = loginResponse.getData();
                        if (-1 == data.getAppVersion()) {
                            PreferenceUtils.saveString(LoginManager.this.context, "analysisurl", "UserInfo", data.getAnalysisUrl());
                            PreferenceUtils.saveString(LoginManager.this.context, "uid", "UserInfo", data.getUid());
                            PreferenceUtils.saveString(LoginManager.this.context, "use_name", "UserInfo", data.getUserName());
                            PreferenceUtils.saveString(LoginManager.this.context, "unitName", "UserInfo", data.getUnitName());
                            PreferenceUtils.saveString(LoginManager.this.context, "unitCode", "UserInfo", data.getUnitCode());
                            // The phone number the server returns is saved, so the next login call
                            // reads it; the password is not rewritten.
                            PreferenceUtils.saveString(LoginManager.this.context, "phone", "UserInfo", data.getPhone());
                            if (LoginManager.this.listener != null) {
                                LoginManager.this.listener.onLoginSuccess(data);
                            }
                        } else if (LoginManager.this.listener != null) {
                            LoginManager.this.listener.onLoginError(data.getAppVersion(), loginResponse.getMsg());
                        }
                    } else {
                        if (LoginManager.this.listener != null) {
                            LoginManager.this.listener.onLoginError(loginResponse.getCode(), loginResponse.getMsg());
                        }
                    }

                } catch (IOException e) {
                    // The IOException is wrapped in the same throwable type the network layer
                    // uses, so both failures share one onError.
                    onError(ExceptionHandle.handleException(e));
                }
            }

            @Override
            protected void hideDialog() {
                if(null != LoginManager.this.listener) {
                    LoginManager.this.listener.hideLoading();
                }
            }

            @Override
            protected void showDialog() {
                if(null != LoginManager.this.listener) {
                    LoginManager.this.listener.showLoading();
                }
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable throwable) {
                // A 501 whose message contains the password-error text opens the login screen
                // instead of telling the listener; any other error goes to onLoginError with its
                // code and message.
                if(501 == throwable.code && throwable.message.contains("密码错误!")) {
                    LoginManager.this.context.startActivity(new Intent(LoginManager.this.context , LoginActivity.class));
                }else if(null != LoginManager.this.listener) {
                    LoginManager.this.listener.onLoginError(throwable.code, throwable.message);
                }
            }
        });
        // Returns at once; the result arrives later through the listener.
        return this;
    }

    /**
     * Returns this, so it can be chained before or after login().
     */
    public LoginManager setLoginListener(LoginListener listener) {
        this.listener = listener;
        return this;
    }



    public interface LoginListener {
        public void showLoading();
        public void onLoginError(int code, String msg);
        public void onLoginSuccess(ModLogin data);
        public void hideLoading();
    }
}
