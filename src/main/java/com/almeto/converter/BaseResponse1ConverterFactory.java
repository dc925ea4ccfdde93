/*
 * Retrofit converter factory for BaseResponse1 services. Each response type gets a
 * BaseResponse1BodyConverter bound to the given Gson and type, and each request body is written as
 * JSON by JsonRequestBodyConverter using Gson's adapter for the parameter type.
 */
package com.almeto.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class BaseResponse1ConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static BaseResponse1ConverterFactory create(Gson gson) {
        return new BaseResponse1ConverterFactory(gson);
    }

    private BaseResponse1ConverterFactory(Gson gson) {
        // A null Gson fails when the factory is built, not during the first call.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * @param type              表示需要吧response的ResponseBody转成何种类型
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter is returned for every type, so Retrofit never asks a factory registered
        // later to convert a response body.
        return new BaseResponse1BodyConverter(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                 Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is looked up once per request-body parameter type and reused by the returned
        // converter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestBodyConverter<>(gson, adapter);
    }

}
