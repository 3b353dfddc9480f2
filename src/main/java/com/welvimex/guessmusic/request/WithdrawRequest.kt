/*
 * Declares Retrofit endpoints for the cash-withdrawal options as a visitor/ByAuth pair, plus
 * submitting a withdrawal through a payment form field and reading the withdrawal history, all
 * returning raw ResponseBody Calls.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface WithdrawRequest {

    @GET("/api/guessmusic/cashConfig")
    fun getVisitorWithdrawList(): Call<ResponseBody>

    @GET("/api/guessmusic/cashConfigByAuth")
    fun getWithdrawList(): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/pay")
    fun withdraw(@Field("payment") payment: String): Call<ResponseBody>

    @POST("/api/pay/history")
    fun getWithdrawHistory(): Call<ResponseBody>

}
