/*
 * Wraps a BaseObserver so that an error with code 403 starts a fresh login through LoginManager
 * instead of going straight to the caller. When that login succeeds, the new uid is saved under
 * "uid" in the "UserInfo" preferences and passed to the subclass's onLoginSuccess, which the
 * presenters use to repeat their request. A failed login goes to onLoginError and then to the base
 * observer's onCancel. Any other error hides the dialog and goes to onLoginError with its code and
 * message.
 */
package com.nortevia.client.base;

import android.content.Context;

import com.almeto.base.BaseObserver;
import com.almeto.exception.ExceptionHandle;
import com.nortevia.client.mod.ModLogin;
import com.nortevia.client.update.LoginManager;
import com.nortevia.client.util.PreferenceUtils;

/**
 * 请求返回403时先重新登录，登录成功后把新的uid交给子类重试。
 */

public abstract class UserObserver<T> extends BaseObserver<T> {
    private final String logTag = "UserObserver.class";
    private Context context;

    public UserObserver(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onError(ExceptionHandle.ResponeThrowable e) {
        // Only code 403 starts a re-login. The LoginManager gets the listener below, so its result
        // comes back to this observer.
        if (403 == e.code) {
            new LoginManager(context).setLoginListener(loginListener).login();
        } else {
            hideDialog();
            onLoginError(e.code, e.message);
        }
    }

    /**
     * showLoading and hideLoading are empty, so the re-login adds no loading state of its own.
     */
    private LoginManager.LoginListener loginListener = new LoginManager.LoginListener() {
        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void onLoginSuccess(ModLogin info) {
            String uid = info.getUid();
            // Stored under the same key and preference file that LoginPresenter writes and
            // ExamBatchPresenter reads.
            PreferenceUtils.saveString(context, "uid", "UserInfo", uid);
            UserObserver.this.onLoginSuccess(uid);
        }

        @Override
        public void onLoginError(int code, String msg) {
            // The subclass hears the login error first, then the base observer's onCancel is
            // called.
            UserObserver.this.onLoginError(code, msg);
            UserObserver.this.onCancel();
        }
    };

    public abstract void onLoginSuccess(String uid);

    public abstract void onLoginError(int code, String msg);
}
