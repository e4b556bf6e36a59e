/*
 * Declares the backend's GET calls as a Retrofit interface and builds one shared implementation of
 * it. Each method sends its map as query parameters on the named path, and Gson parses the reply
 * into the wrapper type named in its signature. The Observable comes from the RxJava2 call
 * adapter, so a request is sent only when something subscribes, and it is sent again on each new
 * subscription.
 */
package com.miravan.teluguvideosong.telugu.videosong.service

import com.miravan.teluguvideosong.telugu.videosong.model.AppSetting
import com.miravan.teluguvideosong.telugu.videosong.model.CommonResponse
import com.miravan.teluguvideosong.telugu.videosong.model.CommonResponses
import com.miravan.teluguvideosong.telugu.videosong.model.DashBoardData
import com.miravan.teluguvideosong.telugu.videosong.model.PromotionData
import com.miravan.teluguvideosong.telugu.videosong.model.Songlist
import com.miravan.teluguvideosong.telugu.videosong.model.SplashResponse

import io.reactivex.Observable

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The backend's calls; each takes the request map built in MyMap.kt.
 */
interface RequestInterface {

    @GET("getAppSettings")
    fun getAppSettings(@QueryMap map: HashMap<String, String>): Observable<CommonResponse<AppSetting>>

    @GET("getDashBoard")
    fun getDashBoard(@QueryMap map: HashMap<String, String>): Observable<CommonResponse<DashBoardData>>

    @GET("getPopularVideos")
    fun getPopularVideos(@QueryMap map: HashMap<String, String>): Observable<CommonResponses<Songlist>>

    @GET("getSongsList")
    fun getSongsList(@QueryMap map: HashMap<String, String>): Observable<CommonResponses<Songlist>>

    @GET("getPromotion")
    fun getPromotion(@QueryMap map: HashMap<String, String>): Observable<SplashResponse<PromotionData>>

    companion object {

        // Null until the first getInstance call and never cleared afterwards, so a later change to
        // BASE_URL does not reach the cached client.
        private var instance: RequestInterface? = null

        /**
         * Built on first use from BASE_URL, which must be set by then.
         */
        @Synchronized
        fun getInstance(): RequestInterface = instance ?: Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(RequestInterface::class.java)
            .also { instance = it }
    }
}
