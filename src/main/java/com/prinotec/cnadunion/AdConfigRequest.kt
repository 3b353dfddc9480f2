/*
 * Retrofit endpoint returning the ad configuration as a raw, unparsed body.
 */
package com.prinotec.cnadunion

import retrofit2.Call

import okhttp3.ResponseBody

import retrofit2.http.GET

internal interface AdConfigRequest {

    @GET("/api/ads/config/v1")
    fun getAdConfig(): Call<ResponseBody>

}
