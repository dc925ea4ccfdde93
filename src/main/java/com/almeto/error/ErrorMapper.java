package com.almeto.error;

import com.almeto.exception.ExceptionHandle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * <br/>description: 错误转换处理
 */
public class ErrorMapper<T> implements Function {

    @Override
    public Object apply(Object throwable) {
        // The raw Function signature gives an Object here. Anything passed in that is not a
        // Throwable fails the cast with ClassCastException.
        return handleError((Throwable) throwable);
    }

    /**
     * 将异常转换为发出错误的Observable
     */
    public Observable<T> handleError(Throwable e) {
        // The stream does not recover. It ends with an error carrying whatever
        // ExceptionHandle.handleException makes of the original exception.
        return Observable.error(ExceptionHandle.handleException(e));
    }
}
