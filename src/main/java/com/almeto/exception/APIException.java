/*
 * Unchecked exception that carries the server's error code with its message; ExceptionHandle
 * passes both through.
 */
package com.almeto.exception;

/**
 * 服务器返回的错误: code 与 msg
 */
public class APIException extends RuntimeException {
    private int code;

    public APIException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
