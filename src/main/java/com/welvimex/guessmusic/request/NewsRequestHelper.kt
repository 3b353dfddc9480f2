/*
 * Creates the news service from the shared Retrofit client and enqueues page requests, which
 * report back through the caller's callback.
 */
package com.welvimex.guessmusic.request

import okhttp3.ResponseBody
import retrofit2.Callback

object NewsRequestHelper {

    private val request = RequestManager.retrofit.create(NewsRequest::class.java)

    fun getNewsList(page: Int, callback: Callback<ResponseBody>) {
        request.getNewsList(page).enqueue(callback)
    }
}
