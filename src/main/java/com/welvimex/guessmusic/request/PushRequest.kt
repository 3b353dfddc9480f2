/*
 * Declares a form-encoded POST that reports a push token with its brand type. The shared
 * interceptor adds signing fields to this form.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PushRequest {

    @FormUrlEncoded
    @POST("/api/reportPushToken")
    fun reportPushToken(@Field("brandType") brandType: Int, @Field("pushToken") pushToken: String): Call<ResponseBody>
}
