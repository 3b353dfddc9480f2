/*
 * Declares the login-related Retrofit calls: a status check with no body, plus form-encoded POSTs
 * that send either an authorization code or a weixin_id. Every call returns the raw response body.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginRequest {
    @POST("/api/check-login-status")
    fun checkLoginStatus(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/auth/weixin")
    fun weixinLogin(@Field("code") code: String): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/user/bound-weixin")
    fun weixinBind(@Field("code") code: String): Call<ResponseBody>

    /**
     * Unlike the other two calls, the forced bind sends an existing weixin_id instead of an
     * authorization code.
     */
    @FormUrlEncoded
    @POST("/api/user/force-bound-weixin")
    fun forceBindWeixin(@Field("weixin_id") weixinId: String): Call<ResponseBody>
}
