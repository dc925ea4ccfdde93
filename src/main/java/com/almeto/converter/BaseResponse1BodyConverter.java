/*
 * Retrofit response converter that reads the body once, logs it, checks it as a BaseResponse1
 * envelope and, only when Status is 1 and obj is present, parses the same text again as the
 * declared return type. Any other Status, or a missing obj, raises APIException with the server's
 * status and message.
 */
package com.almeto.converter;

import android.util.Log;

import com.almeto.base.BaseResponse1;
import com.almeto.exception.APIException;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class BaseResponse1BodyConverter<T> implements Converter<ResponseBody, T> {
    private static final String tag = "BaseResponse1BodyConverter";

    private final Type type;
    private final Gson gson;

    public BaseResponse1BodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public T parseBody(ResponseBody responseBody) throws IOException {
        // string() consumes the body, so the text is kept here and both parses read this one
        // string.
        String response = responseBody.string();
        Log.e(tag, "response=" + response);
        BaseResponse1 baseResponse1 = gson.fromJson(response, BaseResponse1.class);
        // Example: Status 1 with a null obj throws APIException(1, message), and Status 2 throws
        // APIException(2, message). Only Status 1 with a non-null obj reaches the typed parse.
        if (1 == baseResponse1.getStatus()) {//成功
            if (baseResponse1.getObj() == null) {
                throw new APIException(baseResponse1.getStatus(), baseResponse1.getMessage());
            }
        } else if (baseResponse1.getStatus() == 0) {
            throw new APIException(baseResponse1.getStatus(), baseResponse1.getMessage());
        }else{
            throw new APIException(baseResponse1.getStatus(), baseResponse1.getMessage());
        }

        // The whole envelope text is parsed into type, not just obj.
        return gson.fromJson(response, type);
    }


}
