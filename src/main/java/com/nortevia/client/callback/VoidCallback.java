package com.nortevia.client.callback;

/**
 * 无参数的回调接口。
 */
public interface VoidCallback {
    /**
     * Called with no value once the work is finished.
     */
    void onFinish();
}
