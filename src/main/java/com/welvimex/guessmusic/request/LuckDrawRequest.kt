/*
 * Declares the lucky-draw Retrofit calls. Prize list and prize fetch each come in a "ByAuth"
 * version and a visitor version; the winner lamp and the watch-video call have one version each.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface LuckDrawRequest {
    @GET("/api/task/prizeListByAuth")
    fun getLuckDrawInfo(): Call<ResponseBody>

    @GET("/api/task/prizeList")
    fun getVisitorLuckDrawInfo(): Call<ResponseBody>

    @GET("/api/task/prizeLamp")
    fun getLuckDrawWinnerInfo(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/fetchPrizeByAuth")
    fun getLuckDrawReward(@Field("placeholder") placeholder: String = ""): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/fetchPrize")
    fun getVisitorLuckDrawReward(@Field("placeholder") placeholder: String = ""): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/task/prizeWatchVideo")
    fun luckDrawWatchVideo(@Field("placeholder") placeholder: String = ""): Call<ResponseBody>
}
