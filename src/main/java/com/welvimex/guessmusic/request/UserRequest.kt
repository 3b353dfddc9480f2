/*
 * Declares Retrofit endpoints for user account actions: the profile fetch as a visitor/ByAuth
 * pair, the coin-to-cash exchange, feedback submission, account destruction and the upgrade
 * lookup. Each returns an unparsed ResponseBody Call.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface UserRequest {

    @GET("/api/guessmusic/userInfo")
    fun getVisitorUserInfo(): Call<ResponseBody>

    @GET("/api/guessmusic/userInfoByAuth")
    fun getUserInfo(): Call<ResponseBody>

    @POST("/api/guessmusic/user/exchange")
    fun coinsWithCash(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/feedback/create")
    fun feedback(@Field("content") content: String): Call<ResponseBody>

    @POST("/api/user/destroy")
    fun unregister(): Call<ResponseBody>

    @GET("/api/upgrade")
    fun getNewVersionInfo(): Call<ResponseBody>

}
