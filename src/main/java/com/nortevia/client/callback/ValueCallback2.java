package com.nortevia.client.callback;

/**
 * 携带一个值的回调接口。
 *
 * @param <T> 回调值的类型
 */
public interface ValueCallback2<T> {
    /**
     * Receives the single result value; nothing here rules out null.
     */
    void setPresenter(T t);
}
