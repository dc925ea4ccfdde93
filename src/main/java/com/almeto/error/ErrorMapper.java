/*
 * RxJava onErrorResumeNext function that replaces any throwable with an Observable emitting the
 * error ExceptionHandle.handleException returns, so subscribers see that mapped error instead of
 * the original.
 */
package com.almeto.error;

import com.almeto.exception.ExceptionHandle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * <br/>description: 错误转换处理
 */
public class ErrorMapper<T> implements Function<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(Throwable throwable) {
        return handleError(throwable);
    }

    /**
     * 将异常转换为发出错误的Observable
     */
    public Observable<T> handleError(Throwable e) {
        return Observable.error(ExceptionHandle.handleException(e));
    }
}
