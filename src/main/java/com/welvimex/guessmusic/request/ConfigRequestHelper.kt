/*
 * Creates the ConfigRequest service once from the shared Retrofit instance and enqueues the call
 * asynchronously with the caller's callback.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody

import retrofit2.Callback

object ConfigRequestHelper {
    val request: ConfigRequest = RequestManager.retrofit.create(ConfigRequest::class.java)

    fun shouldShowShortVideo(callback: Callback<ResponseBody>) {
        request.shouldShowShortVideo().enqueue(callback)
    }
}
