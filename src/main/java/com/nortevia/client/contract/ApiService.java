/*
 * Retrofit interface for the app's HTTP API, where every call is a GET whose query string is built
 * from the passed map and whose result is an RxJava Observable. The first four endpoints return
 * the raw ResponseBody for the caller to parse. The rest are typed as BaseResponse wrappers around
 * model types, or BaseResponse1 for banner ads.
 */
package com.nortevia.client.contract;

import com.almeto.base.BaseResponse;
import com.almeto.base.BaseResponse1;
import com.nortevia.client.mod.ModAttention;
import com.nortevia.client.mod.ModBannerList;
import com.nortevia.client.mod.ModExamBatch;
import com.nortevia.client.mod.ModListData;
import com.nortevia.client.mod.ModListHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * Takes a HashMap rather than a Map, unlike the other endpoints; Retrofit adds each entry as a
     * query parameter.
     */
    @GET("android/v1_0/PublicHandler.aspx")
    Observable<ResponseBody> getPublicData(@QueryMap HashMap<String, String> params);

    /**
     * The only call here that takes no query parameters.
     */
    @GET("android/v1_0/update_check_teacher.ashx")
    Observable<ResponseBody> checkUpdate();

    @GET("user/login")
    Observable<ResponseBody> login(@QueryMap Map<String, String> params);

    @GET("user/huayang/login")
    Observable<ResponseBody> partnerLogin(@QueryMap Map<String, String> params);

    @GET("data/batchinfo")
    Observable<BaseResponse<List<ModExamBatch>>> getBatchInfo(@QueryMap Map<String, String> params);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and ignore any path
     * part of the base URL, unlike the relative paths around it.
     */
    @GET("/data/care/batchinfo")
    Observable<BaseResponse<List<ModExamBatch>>> getCareBatchInfo(@QueryMap Map<String, String> params);

    /**
     * Object-valued maps are written into the query through each value's string form.
     */
    @GET("data/header")
    Observable<BaseResponse<ModListHeader>> getHeader(@QueryMap Map<String, Object> params);

    @GET("data/unit/score/child")
    Observable<BaseResponse<List<ModListData>>> getUnitScoreChild(@QueryMap Map<String, Object> params);

    @GET("data/unit/score")
    Observable<BaseResponse<List<ModListData>>> getUnitScore(@QueryMap Map<String, Object> params);

    @GET("user/logout")
    Observable<BaseResponse<String>> logout(@QueryMap Map<String, String> params);

    @GET("user/pwd/update")
    Observable<BaseResponse<String>> updatePassword(@QueryMap Map<String, String> params);

    @GET("user/sendMsg")
    Observable<BaseResponse<String>> sendMessage(@QueryMap Map<String, Object> params);

    @GET("user/pwd/reset")
    Observable<BaseResponse<String>> resetPassword(@QueryMap Map<String, String> params);

    @GET("care/list")
    Observable<BaseResponse<List<ModAttention>>> getCareList(@QueryMap Map<String, String> params);

    @GET("care/cancel")
    Observable<BaseResponse<String>> cancelCare(@QueryMap Map<String, String> params);

    @GET("care/add")
    Observable<BaseResponse<String>> addCare(@QueryMap Map<String, Object> params);

    /**
     * Banner ads come wrapped in BaseResponse1 instead of BaseResponse.
     */
    @GET("get_image_ad.ashx")
    Observable<BaseResponse1<List<ModBannerList>>> getBannerAds(@QueryMap Map<String, String> params);

    @GET("user/active")
    Observable<BaseResponse<String>> activateUser(@QueryMap Map<String, String> params);
}
