package com.almeto.base;

/**
 * 服务器返回数据的统一格式: code, msg, data
 */
public class BaseResponse<T> {

    /**
     * There are no setters or constructor arguments, so these fields keep their defaults unless
     * set by reflection.
     */
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Code 200 is the only success value; this is the same rule the body converter uses.
     */
    public boolean isOk() {
        return code == 200;
    }
}
