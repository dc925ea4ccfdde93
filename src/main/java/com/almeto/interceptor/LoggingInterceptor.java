/*
 * OkHttp interceptor that, when enabled, logs each request's URL, connection, headers and body,
 * then passes the request on unchanged.
 */
package com.almeto.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <br/>description: http请求日志拦截器
 */
public class LoggingInterceptor implements Interceptor {

    /**
     * Static, so the two-argument constructor changes the tag for every instance, including ones
     * already created.
     */
    private static String tag = "LoggerInterceptor";
    private boolean logEnabled;


    public LoggingInterceptor(boolean logEnabled) {
        this(tag, logEnabled);
    }


    public LoggingInterceptor(String tag, boolean logEnabled) {
        this.logEnabled = logEnabled;
        // The one-argument constructor passes the current static tag, which leaves it unchanged.
        LoggingInterceptor.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (logEnabled) {//开启日志时
            // chain.connection() is null for application interceptors, so the client classes' log
            // shows "null" there. The body is printed through its toString, not its bytes.
            Log.e(tag, String.format("发送请求:%s on %s%n%s%n%s", request.url(), chain.connection(), request.headers(), request.body()));
        }
        return chain.proceed(request);
    }
}
