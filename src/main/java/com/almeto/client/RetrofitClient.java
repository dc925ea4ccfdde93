/*
 * Builds a client for the BaseResponse envelope in the same way as Retrofit1Client. create stores
 * the Context statically, the constructor builds a cached OkHttp client with 10 second timeouts
 * and a Retrofit whose converter checks the envelope, and request runs calls on the IO scheduler
 * and delivers results on the main thread. BaseTransformer then maps each BaseResponse to its data
 * with DataExtractor and replaces any error with the result of ExceptionHandle.handleException
 * through ThrowableMapper. The Retrofit, OkHttpClient, Cache and Context fields are static, so the
 * latest successful create serves every later createService.
 */
package com.almeto.client;

import android.content.Context;
import android.util.Log;

import com.almeto.base.BaseResponse;
import com.almeto.converter.BaseResponseConverterFactory;
import com.almeto.exception.APIException;
import com.almeto.exception.ExceptionHandle;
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

/**
 * <br/>description: Design For Http
 */
public class RetrofitClient {
    /**
     * Replaced by each construction with a non-blank base URL; until then it is null, and
     * createService throws a NullPointerException.
     */
    private static Retrofit retrofit = null;
    private static OkHttpClient okHttpClient = null;
    /**
     * A 10 MiB disk cache shared by all instances and created on the first construction; if
     * creation throws, it stays null and the client runs without a cache.
     */
    private static Cache cache = null;
    private File cacheDir = null;
    /**
     * The most recent non-null Context given to create.
     */
    private static Context context = null;
    /**
     * Raw-typed, holds no state, and is shared by all requests.
     */
    private static BaseTransformer baseTransformer = new BaseTransformer();
    //线程控制
    static ObservableTransformer schedulerTransformer = new ObservableTransformer<Object, Object>() {
        @Override
        public ObservableSource apply(Observable<Object> objectObservable) {
            // Work and unsubscription run on the Schedulers.io() scheduler. Results are delivered
            // on the Android main thread, so observers can touch views.
            return objectObservable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    private RetrofitClient(Context context, String baseUrl) {
        this(context, baseUrl, null);
    }


    private RetrofitClient(Context context, String baseUrl, Map<String, String> headers) {
        // The cache directory comes from the static context, not the parameter. create must store
        // the context before calling this constructor, or a NullPointerException occurs here.
        if (cacheDir == null) {
            cacheDir = new File(RetrofitClient.context.getCacheDir(), "app_cache");
        }

        try {
            if (cache == null) {//缓存大小10M
                cache = new Cache(cacheDir, 10 * 1024 * 1024);
            }
        } catch (Exception e) {
            Log.e("OKHttp", "Could not create http cache", e);
        }


        // A null or blank base URL returns after cache setup and leaves the earlier static clients
        // unchanged.
        if (baseUrl == null || baseUrl.trim().equals("")) {
            return;
        }
        // Network logging at Level.NONE is silent, so LoggingInterceptor does the request logging.
        // The two-argument constructor passes null headers, so HeaderInterceptor adds none.
        okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .cache(cache)
                .addInterceptor(new HeaderInterceptor(headers))
                .addInterceptor(new LoggingInterceptor(true))
                //超时设置
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        Gson gson = new GsonBuilder()//此Gson处理服务器返回JSON数据格式
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .create();

        // The converter factory is always registered here; RetrofitClient has no flag to turn it
        // off.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(BaseResponseConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        //通过RxJava2CallAdapterFactory添加Retrofit对RxJava2的支持
    }


    /**
     * A null context keeps the earlier stored one; if none was ever stored, the constructor throws
     * a NullPointerException.
     */
    public static RetrofitClient create(Context context, String baseUrl) {
        if (context != null) {
            RetrofitClient.context = context;
        }
        return new RetrofitClient(context, baseUrl);
    }

    public <T> T createService(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    /**
     * 封装 线程管理和订阅 的代码
     *
     * @param observable 截取BaseResponse<T>中的T
     */
    public static <T> void request(Observable<T> observable, Observer<?> subscriber) {
        // The map and error mapping from baseTransformer run after observeOn, on the main thread,
        // and disposal runs on the IO scheduler.
        observable.compose(schedulerTransformer)//线程控制
                .compose(baseTransformer)
                .unsubscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * Extracts data wrapped in an BaseResponse. Throws upon error response.
     * 用于从BaseResponse中提取data数据
     */
    public static class DataExtractor<T> implements Function<BaseResponse<T>, T> {
        @Override
        public T apply(BaseResponse<T> tResponse) {
            return extractData(tResponse);
        }

        /**
         * Extract Data.
         * 从BaseResponse中提取出T
         */
        public T extractData(final BaseResponse<T> response) {
            // Unlike Response1Extractor, a null data also fails even when isOk is true. Example: a
            // failed reply with a null msg gets "", while an ok reply with null data passes msg as
            // is, possibly null.
            if (!response.isOk()) {
                throw new APIException(response.getCode(), response.getMsg() != null ? response.getMsg() : "");
            }
            if (response.getData() == null) {
                throw new APIException(response.getCode(), response.getMsg());
            }
            return response.getData();
        }
    }

    public static class ThrowableMapper<T> implements Function<Throwable, Observable<T>> {
        @Override
        public Observable<T> apply(Throwable throwable) {
            return toError(throwable);
        }

        /**
         * 将异常转换为发出错误的Observable
         */
        public Observable<T> toError(Throwable e) {
            // The observer receives the error built by ExceptionHandle.handleException, not the
            // original throwable.
            return Observable.error(ExceptionHandle.handleException(e));
        }
    }

    /**
     * 自定义一个Transformer<BaseResponse<T>, T>类，对网络请求和网络请求结果进行预处理，
     * 并且添加了统一的API异常处理：onErrorResumeNext()
     */
    private static class BaseTransformer<T> implements ObservableTransformer<BaseResponse<T>, T> {
        public BaseTransformer() {

        }

        @Override
        public ObservableSource<T> apply(final Observable<BaseResponse<T>> httpResponseObservable) {
            // map comes before onErrorResumeNext, so errors from upstream and from DataExtractor
            // both pass through ThrowableMapper.
            return httpResponseObservable
                    .map(new DataExtractor<T>())
                    .onErrorResumeNext(new ThrowableMapper<T>());
        }
    }

}
