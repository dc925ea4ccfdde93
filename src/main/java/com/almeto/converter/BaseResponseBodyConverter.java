/*
 * Response converter for the BaseResponse envelope: it reads the body text, logs it, checks the
 * code and data, then parses the same text again as the declared return type. Only code 200 with
 * non-null data returns a value. Code 200 without data, 403, 501 and any other code all raise
 * APIException carrying the server's code and msg.
 */
package com.almeto.converter;

import android.util.Log;

import com.almeto.base.BaseResponse;
import com.almeto.exception.APIException;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * <br/>description:
 * for converting response body to bean，请求返回数据的
 */
public class BaseResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String tag = "BaseResponseBodyConverter";

    private final Type type;
    private final Gson gson;

    public BaseResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public T parseBody(ResponseBody responseBody) throws IOException {
        // The body can be read only once, so the text is kept for both parses.
        String response = responseBody.string();
        Log.e(tag, "response=" + response);
        BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
        // Example: code 403 gives APIException(403, msg), and code 200 with null data gives
        // APIException(200, msg). Code 200 with data goes on to the typed parse below.
        if (200 == baseResponse.getCode()) {//成功
            if (baseResponse.getData() == null) {
                throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
            }
        } else if (403 == baseResponse.getCode()) {
            throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
        } else if (501 == baseResponse.getCode()) {
            throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
        } else {
            throw new APIException(baseResponse.getCode(), baseResponse.getMsg());
        }

        // The full envelope text is parsed into type, not only the data field.
        return gson.fromJson(response, type);
    }


}
