/*
 * Converter factory used by RetrofitClient. Response bodies of any type go through
 * BaseResponseBodyConverter, which checks the BaseResponse envelope before the typed parse.
 * Request bodies are written as JSON by JsonRequestBodyConverter with Gson's adapter for the
 * parameter type.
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

/**
 * <br/>description: gson轉換工廠
 */
public class BaseResponseConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static BaseResponseConverterFactory create(Gson gson) {
        return new BaseResponseConverterFactory(gson);
    }

    private BaseResponseConverterFactory(Gson gson) {
        // Fails at construction on a null Gson, so the converters never receive one.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * @param type              表示需要吧response的ResponseBody转成何种类型
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter for every type, so this factory handles all response bodies and
        // factories registered later are never asked.
        return new BaseResponseBodyConverter(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                 Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is resolved once per parameter type and held by the converter.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestBodyConverter<>(gson, adapter);
    }

}
