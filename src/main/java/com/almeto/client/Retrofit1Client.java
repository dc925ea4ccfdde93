/*
 * Builds a shared Retrofit instance on an OkHttp client with a disk cache, header and logging
 * interceptors and 20 second timeouts, and offers helpers that run an Observable on the IO
 * scheduler and deliver results on the main thread. create and createWithConverterFlag first store
 * the Context in a static field, which the constructor then needs for the cache directory. The
 * constructor replaces the static Retrofit and OkHttpClient, so the latest successful construction
 * serves every later createService. request unwraps BaseResponse1 payloads and maps errors through
 * ErrorMapper; requestRaw keeps emitted values as they are and only maps errors.
 */
package com.almeto.client;

import android.content.Context;
import android.util.Log;

import com.almeto.base.BaseResponse1;
import com.almeto.converter.BaseResponse1ConverterFactory;
import com.almeto.error.ErrorMapper;
import com.almeto.exception.APIException;
import com.almeto.interceptor.HeaderInterceptor;
import com.almeto.interceptor.LoggingInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class Retrofit1Client {
    /**
     * Static and shared by all instances: each construction with a non-blank base URL replaces it,
     * and createService throws a NullPointerException while it is still null.
     */
    private static Retrofit retrofit = null;
    private static OkHttpClient okHttpClient = null;
    /**
     * Created on the first construction and reused after that; if creation throws, it stays null,
     * the client is built without a cache, and the next construction tries again.
     */
    private static Cache cache = null;
    private File cacheDir = null;
    /**
     * Holds the most recent non-null Context passed to a factory method; the constructor reads
     * this field, not its own parameter.
     */
    private static Context context = null;
    /**
     * Both transformers hold no state and are shared by all requests.
     */
    private static Response1Transformer response1Transformer = new Response1Transformer();

    private static PassthroughTransformer passthroughTransformer = new PassthroughTransformer();
    /**
     * Default for create. Responses are unwrapped through BaseResponse1ConverterFactory unless
     * createWithConverterFlag turns that off.
     */
    private static boolean defaultConverterEnabled = true;


    private Retrofit1Client(Context context, String baseUrl) {
        // Uses defaultConverterEnabled and passes no extra headers.
        this(context, baseUrl, defaultConverterEnabled, null);
    }

    private Retrofit1Client(Context context, String baseUrl, boolean converterEnabled) {
        this(context, baseUrl, converterEnabled, null);
    }

    /**
     * A null context leaves the earlier stored one in place; if none was ever stored, the
     * constructor throws a NullPointerException when it builds the cache directory.
     */
    public static Retrofit1Client create(Context context, String baseUrl) {
        if (context != null) {
            Retrofit1Client.context = context;
        }
        return new Retrofit1Client(context, baseUrl);
    }

    public static Retrofit1Client createWithConverterFlag(Context context, String baseUrl, boolean converterEnabled) {
        if (context != null) {
            Retrofit1Client.context = context;
        }
        return new Retrofit1Client(context, baseUrl, converterEnabled);
    }


    private Retrofit1Client(Context context, String baseUrl, boolean converterEnabled, Map<String, String> headers) {
        if (cacheDir == null) {
            // The cache lives in an "app_cache" folder under the application cache directory of
            // the stored Context.
            cacheDir = new File(Retrofit1Client.context.getCacheDir(), "app_cache");
        }
        try {
            if (cache == null) {//缓存大小10M
                // 10 * 1024 * 1024 = 10,485,760 bytes, which is 10 MiB.
                cache = new Cache(cacheDir, 10 * 1024 * 1024);
            }
        } catch (Exception e) {
            Log.e("OKHttp", "Could not create http cache", e);
        }


        // A null or blank base URL stops after cache setup, so the static OkHttpClient and
        // Retrofit from any earlier construction stay unchanged, or null if there was none.
        if (baseUrl == null || baseUrl.trim().equals("")) {
            return;
        }

        // The network-level HttpLoggingInterceptor is at Level.NONE and logs nothing;
        // LoggingInterceptor does the request logging. Both public paths pass null headers, so
        // HeaderInterceptor adds none.
        okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .cache(cache)
                .addInterceptor(new HeaderInterceptor(headers))
                .addInterceptor(new LoggingInterceptor(true))
                //超时设置
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        //此Gson处理服务器返回JSON数据格式
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

        // When the flag is off no converter factory is added, so service methods can only return
        // types Retrofit converts by default, such as ResponseBody.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl);
        //通过RxJava2CallAdapterFactory添加Retrofit对RxJava2的支持
        if (converterEnabled) {
            // With the converter, each body is checked as a BaseResponse1 envelope and then parsed
            // as the declared return type, so a Status other than 1 or a missing obj becomes an
            // APIException.
            retrofit = retrofitBuilder.addConverterFactory(BaseResponse1ConverterFactory.create(gson)).build();
        } else {
            retrofit = retrofitBuilder.build();
        }
    }

    public <T> T createService(final Class<T> service) {
        if (service == null) {
            // A null service class is rejected here before Retrofit.create is called.
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    //线程控制
    static ObservableTransformer schedulers() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // Work and unsubscription run on the IO scheduler; results arrive on the Android
                // main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * 封装线程管理和订阅的代码，转换返回数据的{@link Response1Transformer}
     *
     * @param observable 截取BaseResponse<T>中的T
     */
    public static <T> void request(Observable<T> observable, Observer<?> subscriber) {
        // Thread switching is composed first, so the obj extraction and error mapping run after
        // observeOn, on the main thread. Errors from the network, the converter or a failed status
        // all reach the observer through ErrorMapper.
        observable.compose(schedulers())
                .compose(response1Transformer)
                .subscribe(subscriber);
    }

    /**
     * 封装线程管理和订阅，但不转换返回数据成{@link com.almeto.base.BaseResponse1}格式，直接返回返回数据{@link PassthroughTransformer}
     *
     * @param observable 返回数据
     */
    public static <T> void requestRaw(Observable<T> observable, Observer<?> subscriber) {
        observable.compose(schedulers())
                .compose(passthroughTransformer)
                .subscribe(subscriber);
    }


    /**
     * 自定义一个Transformer<BaseResponse1<T>, T>类，对网络请求和网络请求结果进行预处理，
     * 并且添加了统一的API异常处理：{@link ErrorMapper}
     */
    private static class Response1Transformer<T> implements ObservableTransformer<BaseResponse1<T>, T> {
        @Override
        public ObservableSource apply(Observable upstream) {
            // Response1Extractor returns obj or throws APIException for a Status other than 1.
            // onErrorResumeNext then replaces any upstream or extraction error with the one
            // ExceptionHandle.handleException builds.
            return upstream.map(new Response1Extractor())
                    .onErrorResumeNext(new ErrorMapper());
        }
    }

    /**
     * 直接返回返回数据
     */
    private static class PassthroughTransformer<T> implements ObservableTransformer {
        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.map(new PassthroughFunction())
                    .onErrorResumeNext(new ErrorMapper());
        }
    }


    /**
     * 用于从抽取{@link com.almeto.base.BaseResponse1#obj}数据
     */
    public static class Response1Extractor<T> implements Function<BaseResponse1<T>, T> {

        @Override
        public T apply(BaseResponse1<T> tBaseResponse1) {
            return extractData(tBaseResponse1);
        }

        /**
         * Extract Data.
         * 从{@link com.almeto.base.BaseResponse1}中提取出T
         */
        public T extractData(final BaseResponse1<T> response) {
            // Example: Status 0 with a null Message raises APIException(0, ""). Status 1 returns
            // obj even when it is null, and RxJava's map then fails with a NullPointerException,
            // which ErrorMapper also maps.
            if (!response.isOk()) {
                throw new APIException(response.getStatus(), response.getMessage() != null ? response.getMessage() : "");
            }
            return response.getObj();
        }
    }

    public static class PassthroughFunction<T> implements Function<T, T> {
        @Override
        public T apply(T t) {
            // Identity map, so requestRaw still gets the same onErrorResumeNext error mapping as
            // request.
            return t;
        }
    }
}
