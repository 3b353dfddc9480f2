/*
 * Enqueues WithdrawRequest calls with the caller's Callback; only the option list branches on
 * UserInfoManager.isLogin(), choosing the ByAuth or visitor path. Withdrawal and history each use
 * a single endpoint, whatever the login state.
 */
package com.welvimex.guessmusic.request

import com.welvimex.guessmusic.UserInfoManager
import okhttp3.ResponseBody
import retrofit2.Callback
import retrofit2.http.Field

object WithdrawRequestHelper {

    private val request = RequestManager.retrofit.create(WithdrawRequest::class.java)

    fun getWithdrawList(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            request.getWithdrawList().enqueue(callback)
        } else {
            request.getVisitorWithdrawList().enqueue(callback)
        }
    }

    fun withdraw(@Field("payment") payment: String, callback: Callback<ResponseBody>) {
        request.withdraw(payment).enqueue(callback)
    }

    fun getWithdrawHistory(callback: Callback<ResponseBody>) {
        request.getWithdrawHistory().enqueue(callback)
    }

}
