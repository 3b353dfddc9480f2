/*
 * Routes each lucky-draw call to the authenticated or the visitor endpoint, based on
 * UserInfoManager.isLogin(). The check runs every time a call is made, so logging in or out
 * affects the next request.
 */
package com.welvimex.guessmusic.request

import com.welvimex.guessmusic.UserInfoManager

import okhttp3.ResponseBody

import retrofit2.Callback

object LuckDrawRequestHelper {
    /**
     * Built from the shared Retrofit instance when this object is first accessed.
     */
    val request: LuckDrawRequest = RequestManager.retrofit.create(LuckDrawRequest::class.java)

    fun getLuckDrawInfo(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getLuckDrawInfo().enqueue(callback)
        } else {
            request.getVisitorLuckDrawInfo().enqueue(callback)
        }
    }

    fun getLuckDrawWinnerInfo(callback: Callback<ResponseBody>) {
        request.getLuckDrawWinnerInfo().enqueue(callback)
    }

    fun getLuckDrawReward(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getLuckDrawReward().enqueue(callback)
        } else {
            request.getVisitorLuckDrawReward().enqueue(callback)
        }
    }

    /**
     * The watch-video request has no visitor variant here, so it is sent the same way whether or
     * not the user is logged in.
     */
    fun luckDrawWatchVideo(callback: Callback<ResponseBody>) {
        request.luckDrawWatchVideo().enqueue(callback)
    }
}
