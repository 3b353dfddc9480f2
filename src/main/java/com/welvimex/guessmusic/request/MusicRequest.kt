/*
 * Declares the guess-music Retrofit calls: fetching the current question, committing an answer,
 * doubling a reward, fetching red packages and reviving. Most actions come in pairs, a "ByAuth"
 * path and a visitor path, that take the same parameters. Every call returns the raw response
 * body.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface MusicRequest {
    @GET("/api/guessmusic/queryOne")
    fun getCurrentMusicInfo(): Call<ResponseBody>

    /**
     * Both commit variants send the same four form fields. Note that the field names use
     * snake_case here ("task_id", "task_type").
     */
    @FormUrlEncoded
    @POST("/api/guessmusic/commitByAuth")
    fun commitMusicAnswer(@Field("id") id: Int, @Field("answer") answer: String, @Field("task_id") taskId: Int, @Field("task_type") taskType: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/commit")
    fun commitVisitorMusicAnswer(@Field("id") id: Int, @Field("answer") answer: String, @Field("task_id") taskId: Int, @Field("task_type") taskType: Int): Call<ResponseBody>

    @POST("/api/guessmusic/doubleRewardByAuth")
    fun doubleReward(): Call<ResponseBody>

    @POST("/api/guessmusic/doubleReward")
    fun visitorDoubleReward(): Call<ResponseBody>

    @GET("/api/guessmusic/getTenRedPackage")
    fun getTopTenRedPackage(): Call<ResponseBody>

    /**
     * This field is named "taskId" in camelCase, unlike the "task_id" field used by the commit
     * calls.
     */
    @FormUrlEncoded
    @POST("/api/guessmusic/fetchTopBarRedPackageByAuth")
    fun fetchTopBarRedPackage(@Field("taskId") taskId: Int): Call<ResponseBody>

    @FormUrlEncoded
    @POST("/api/guessmusic/fetchTopBarRedPackage")
    fun visitorFetchTopBarRedPackage(@Field("taskId") taskId: Int): Call<ResponseBody>

    @POST("/api/guessmusic/fetchRedPackageByAuth")
    fun fetchRedPackage(): Call<ResponseBody>

    @POST("/api/guessmusic/fetchRedPackage")
    fun visitorFetchRedPackage(): Call<ResponseBody>

    /**
     * Revive has a single endpoint with no visitor counterpart, and sends only the question id.
     */
    @FormUrlEncoded
    @POST("/api/guessmusic/revive")
    fun resetErrorMusic(@Field("id") id: Int): Call<ResponseBody>
}
