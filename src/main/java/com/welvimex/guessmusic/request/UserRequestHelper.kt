/*
 * Wraps the UserRequest calls: the profile fetch branches on UserInfoManager.isLogin(), and the
 * others enqueue a single endpoint with the caller's Callback. coinsWithCash instead handles its
 * own response and writes the result into the shared UserInfoManager state.
 */
package com.welvimex.guessmusic.request

import android.widget.Toast
import com.prinotec.cnframework.HBApplication
import com.welvimex.guessmusic.UserInfoManager
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Callback

object UserRequestHelper {

    private val request = RequestManager.retrofit.create(UserRequest::class.java)

    fun getUserInfo(callback: Callback<ResponseBody>) {
        if (UserInfoManager.isLogin()) {
            // 如果用户已登录返回登录态列表
            request.getUserInfo().enqueue(callback)
        } else {
            request.getVisitorUserInfo().enqueue(callback)
        }
    }

    fun coinsWithCash() {
        request.coinsWithCash().enqueue(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // A non-zero code counts as failure: the server message is shown as a short toast
                // and the stored balance is left untouched.
                if (resultData.code != 0) {
                    Toast.makeText(HBApplication.context, resultData.msg, Toast.LENGTH_SHORT).show()
                    return
                }

                val data = resultData.data as JSONObject
                // optString and optInt return the org.json defaults for missing keys instead of
                // throwing, so a partial payload still overwrites both fields.
                UserInfoManager.userInfo.totalCash = data.optString("userTotalCash")
                UserInfoManager.userInfo.totalCoins = data.optInt("userTotalCoins")
            }
        })
    }

    fun feedback(content: String, callback: Callback<ResponseBody>) {
        request.feedback(content).enqueue(callback)
    }

    fun unregister(callback: Callback<ResponseBody>) {
        request.unregister().enqueue(callback)
    }

    fun getNewVersionInfo(callback: Callback<ResponseBody>) {
        request.getNewVersionInfo().enqueue(callback)
    }

}
