/*
 * Keeps the current user and the login token in one process-wide object. The token is persisted
 * through HBMMKV and read back lazily. The user info is replaced from the server response, and
 * each replacement is announced through EventBus.
 */
package com.welvimex.guessmusic

import com.google.gson.Gson
import com.prinotec.cnframework.mmkv.HBMMKV
import com.welvimex.guessmusic.common.UserInfoChangedEvent
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.RequestManager
import com.welvimex.guessmusic.request.ResultData
import com.welvimex.guessmusic.request.UserRequestHelper
import org.greenrobot.eventbus.EventBus

object UserInfoManager {
    var userInfo: UserInfo = UserInfo()
        set(value) {
            field = value
            EventBus.getDefault().post(UserInfoChangedEvent())
        }

    /**
     * While the in-memory token is empty, every read falls back to storage, so the first read
     * after a restart restores the saved token. Setting the token also writes it to storage.
     */
    var token: String = ""
        get() {
            if (field.isEmpty()) {
                field = HBMMKV.getString(MMKV_USER_LOGIN_TOKEN, "")
            }
            return field
        }
        set(value) {
            field = value
            HBMMKV.putString(MMKV_USER_LOGIN_TOKEN, value)
        }

    fun isLogin() = token.isNotEmpty()

    val authorization get() = "Bearer $token"

    const val MMKV_USER_LOGIN_TOKEN = "MMKV_USER_LOGIN_TOKEN"
    const val TAG = "UserInfoManager"

    fun updateUserInfo() {
        UserRequestHelper.getUserInfo(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.code == RequestManager.REQUEST_SUCCESS_CODE) {
                    // Replaces the whole object, which posts UserInfoChangedEvent but neither the
                    // coins nor the cash event. Any other response code leaves userInfo unchanged.
                    userInfo = Gson().fromJson(resultData.data.toString(), UserInfo::class.java)
                }
            }
        })
    }
}
