/*
 * Declares one Retrofit GET call that returns the raw response body, left unparsed.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET

interface ConfigRequest {
    @GET("/api/isShowShortVideo")
    fun shouldShowShortVideo(): Call<ResponseBody>
}
