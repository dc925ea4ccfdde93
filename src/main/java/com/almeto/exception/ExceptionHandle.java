package com.almeto.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * <br/>description: 异常统一处理
 */
public class ExceptionHandle {

    /**
     * Only UNKNOWN is public, so callers outside can test for it but not for the other local
     * codes.
     */
    public static final int UNKNOWN = 1000;//未知错误
    private static final int PARSE_ERROR = 1001;//解析错误
    private static final int NETWORK_ERROR = 1002;//连接失败
    private static final int HTTP_ERROR = 1003;//协议出错
    private static final int TIMEOUT_ERROR = 1004;//连接超时

    /**
     * An APIException keeps the server's code and message; other failures get one of the codes
     * above. Unknown failures keep the text of the original exception.
     */
    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        if (e instanceof APIException) {
            ex = new ResponeThrowable(e, ((APIException) e).getCode());
            ex.message = e.getMessage();
        } else if (e instanceof HttpException) {
            ex = new ResponeThrowable(e, HTTP_ERROR);
            // The HTTP status goes only into the text, e.g. "网络错误(404)"; the code stays 1003 for
            // every status.
            ex.message = "网络错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex = new ResponeThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponeThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            // Both mean no connection was made, so both map to the same code, 1002.
            ex = new ResponeThrowable(e, NETWORK_ERROR);
            ex.message = "连接失败";
        } else {
            ex = new ResponeThrowable(e, UNKNOWN);
        }
        return ex;
    }

    public static class ResponeThrowable extends Exception {
        public int code;
        /**
         * This is public and mutable because handleException overwrites it after construction.
         */
        public String message;

        /**
         * The message starts as the text of the cause, e.g. "java.lang.NullPointerException: ...".
         */
        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
            this.message = super.getMessage();
        }

        @Override
        public String getMessage() {
            // Returns the field, so callers and logs see a message set after construction.
            return message;
        }
    }
}
