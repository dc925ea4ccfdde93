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

import okhttp3.ad;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * These two endpoints return raw response bodies that callers parse themselves, unlike the
     * typed BaseResponse endpoints.
     */
    @GET("android/v1_0/PublicHandler.aspx")
    io.reactivex.k<ad> getPublicData(@QueryMap HashMap<String, String> params);

    @GET("android/v1_0/update_check_teacher.ashx")
    io.reactivex.k<ad> checkUpdate();

    @GET("user/login")
    io.reactivex.k<ad> login(@QueryMap Map<String, String> params);

    @GET("user/huayang/login")
    io.reactivex.k<ad> partnerLogin(@QueryMap Map<String, String> params);

    @GET("data/batchinfo")
    io.reactivex.k<BaseResponse<List<ModExamBatch>>> getBatchInfo(@QueryMap Map<String, String> params);

    /**
     * The leading slash makes this path resolve from the host root rather than relative to the
     * base URL.
     */
    @GET("/data/care/batchinfo")
    io.reactivex.k<BaseResponse<List<ModExamBatch>>> getCareBatchInfo(@QueryMap Map<String, String> params);

    @GET("data/header")
    io.reactivex.k<BaseResponse<ModListHeader>> getHeader(@QueryMap Map<String, Object> params);

    @GET("data/unit/score/child")
    io.reactivex.k<BaseResponse<List<ModListData>>> getUnitScoreChild(@QueryMap Map<String, Object> params);

    @GET("data/unit/score")
    io.reactivex.k<BaseResponse<List<ModListData>>> getUnitScore(@QueryMap Map<String, Object> params);

    @GET("user/logout")
    io.reactivex.k<BaseResponse<String>> logout(@QueryMap Map<String, String> params);

    @GET("user/pwd/update")
    io.reactivex.k<BaseResponse<String>> updatePassword(@QueryMap Map<String, String> params);

    @GET("user/sendMsg")
    io.reactivex.k<BaseResponse<String>> sendMessage(@QueryMap Map<String, Object> params);

    @GET("user/pwd/reset")
    io.reactivex.k<BaseResponse<String>> resetPassword(@QueryMap Map<String, String> params);

    @GET("care/list")
    io.reactivex.k<BaseResponse<List<ModAttention>>> getCareList(@QueryMap Map<String, String> params);

    @GET("care/cancel")
    io.reactivex.k<BaseResponse<String>> cancelCare(@QueryMap Map<String, String> params);

    @GET("care/add")
    io.reactivex.k<BaseResponse<String>> addCare(@QueryMap Map<String, Object> params);

    /**
     * Uses the BaseResponse1 wrapper rather than BaseResponse, so its response shape differs from
     * the other endpoints.
     */
    @GET("get_image_ad.ashx")
    io.reactivex.k<BaseResponse1<List<ModBannerList>>> getBannerAds(@QueryMap Map<String, String> params);

    @GET("user/active")
    io.reactivex.k<BaseResponse<String>> activateUser(@QueryMap Map<String, String> params);
}
