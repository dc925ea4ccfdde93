package com.nortevia.client.callback;

/**
 * Presenter 的基础接口。
 */
public interface BasePresenter {
    /**
     * Entry point: the view calls it once it is ready, and the presenter starts its work.
     */
    void start();
}
