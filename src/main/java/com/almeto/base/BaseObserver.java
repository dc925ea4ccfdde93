/*
 * Base RxJava observer for HTTP calls that turns each error into an
 * ExceptionHandle.ResponeThrowable before handing it to the subclass, and shows a dialog while the
 * call runs. onSubscribe keeps the Disposable and calls showDialog, onComplete calls hideDialog,
 * and onCancel disposes the kept subscription. Subclasses supply onNext, the typed onError and the
 * two dialog hooks.
 */
package com.almeto.base;

import android.content.Context;
import android.util.Log;

import com.almeto.exception.APIException;
import com.almeto.exception.ExceptionHandle;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * <br/>description: Design For Http 请求回调基类
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private Context context;
    private Disposable disposable;

    public BaseObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        // String.valueOf turns a missing message into the text "null", so the log call never
        // receives a null message.
        Log.e("lvr", String.valueOf(e.getMessage()));

        // A ResponeThrowable passes through unchanged, an APIException goes through
        // ExceptionHandle.handleException, and any other throwable is wrapped with the UNKNOWN
        // code, so the abstract overload always receives a ResponeThrowable.
        if (e instanceof ExceptionHandle.ResponeThrowable) {
            onError((ExceptionHandle.ResponeThrowable) e);
        } else if (e instanceof APIException) {
            onError(ExceptionHandle.handleException(e));
        } else {
            onError(new ExceptionHandle.ResponeThrowable(e, ExceptionHandle.UNKNOWN));
        }
    }

    /**
     * 错误回调
     */
    public abstract void onError(ExceptionHandle.ResponeThrowable e);

    @Override
    public void onSubscribe(Disposable disposable) {
        // Kept so onCancel can dispose the subscription later; before onSubscribe runs it is still
        // null, which onCancel checks.
        this.disposable = disposable;
        showDialog();
    }

    @Override
    public void onComplete() {
        hideDialog();
    }

    /**
     * 解绑
     */
    public void onCancel() {
        if (disposable == null) {
            return;
        }
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }

    }

    protected abstract void showDialog();

    protected abstract void hideDialog();
}
