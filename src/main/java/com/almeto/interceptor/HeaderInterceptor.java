/*
 * OkHttp interceptor that copies a fixed map of headers onto each outgoing request and then passes
 * the request down the chain. A null or empty map sends the request unchanged.
 */
package com.almeto.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private Map<String, String> headers;//附加到每个请求的头部

    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder requestBuilder = originalRequest.newBuilder();
        // addHeader appends, so a key already present on the request ends up with both values
        // instead of being replaced.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                //写入请求头
                requestBuilder.addHeader(key, headers.get(key));
            }
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
