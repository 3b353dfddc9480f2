/*
 * Enqueues push token reports on the shared client. Passing a BaseCallback to enqueue means it
 * implements Callback<ResponseBody>.
 */
package com.welvimex.guessmusic.request

object PushRequestHelper {

    private val request = RequestManager.retrofit.create(PushRequest::class.java)

    fun reportPushToken(brandType: Int, pushToken: String, callback: BaseCallback) {
        request.reportPushToken(brandType, pushToken).enqueue(callback)
    }
}
