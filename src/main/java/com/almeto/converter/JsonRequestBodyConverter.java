/*
 * Turns a request parameter into a UTF-8 JSON RequestBody. Gson's TypeAdapter writes the value
 * through a JsonWriter into an in-memory okio Buffer, the buffer is logged, and its bytes become
 * the body with media type application/json; charset=UTF-8.
 */
package com.almeto.converter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final String tag = "JsonRequestBodyConverter";

    /**
     * Parsed once and shared by all request bodies.
     */
    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset charset = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    /**
     * Package-private; the converter factories in this package create it.
     */
    JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        return toRequestBody(value);
    }

    public RequestBody toRequestBody(T value) throws IOException {

        //1.用于拼接json数据
        Buffer buffer = new Buffer();
        //2.将缓存区的数据outputS转给jsonWrite写入
        // 将JsonWriter的字符输出流opts进行编码
        Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);

        //3.把value转化成json写到JsonWriter流中
        // 通过gson将JsonWriter转成json传给opts流，最后数据会被存于buffer之中
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // Closing the JsonWriter closes and flushes the OutputStreamWriter, so all bytes it still
        // holds reach the buffer before the buffer is logged and read.
        adapter.write(jsonWriter, value);
        jsonWriter.close();

        //4.打印缓冲区内容
        Log.e(tag, "buffer=" + buffer.toString());

        // 创建RequestBody
        return RequestBody.create(mediaType, buffer.readByteString());
    }

}
