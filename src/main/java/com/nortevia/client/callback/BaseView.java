package com.nortevia.client.callback;

/**
 * View 的基础接口，持有驱动它的 Presenter。
 *
 * @param <T> Presenter 的类型
 */
public interface BaseView<T> {
    /**
     * Receives the presenter that drives this view; nothing here rules out null.
     */
    void setPresenter(T presenter);
}
