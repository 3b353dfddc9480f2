/*
 * Receives the results the WeChat SDK sends back after a login or share request and turns them
 * into server calls, toasts and EventBus events. Each launch or new intent goes to
 * WXManager.wxApi.handleIntent, which calls back onResp. onResp acts on the response and then
 * finishes the activity straight away. For a successful login, requestLogin exchanges the code for
 * a token, stores it in UserInfoManager and posts LoginEvent.
 */
package com.welvimex.guessmusic.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.Toast

import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.UserInfoManager
import com.welvimex.guessmusic.WXManager
import com.welvimex.guessmusic.common.DebugLog
import com.welvimex.guessmusic.common.LoginEvent
import com.welvimex.guessmusic.common.WXShareSuccessEvent
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.LoginRequest
import com.welvimex.guessmusic.request.RequestManager
import com.welvimex.guessmusic.request.ResultData
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

import org.greenrobot.eventbus.EventBus

import org.json.JSONObject

class WXEntryActivity: BaseActivity(), IWXAPIEventHandler {
    @JvmField
    val request = RequestManager.retrofit.create(LoginRequest::class.java)

    /**
     * Any touch closes the activity, and the event still goes on through normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        finish()
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXManager.wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Needed as well as onCreate: when an existing instance is reused, the SDK result arrives
        // here instead.
        WXManager.wxApi.handleIntent(intent, this)
    }

    // 请求服务器登录接口
    private fun requestLogin(wxCode: String) {
        // The call is asynchronous, and onResp finishes the activity right after enqueueing
        // without waiting for this callback.
        request.weixinLogin(wxCode).enqueue(object: BaseCallback() {
            override fun onResponseFailed() {
                Toast.makeText(this@WXEntryActivity, "微信登录失败", Toast.LENGTH_LONG).show()
            }

            override fun onResponseSucceed(resultData: ResultData) {
                // The cast needs data to be a JSONObject. optString returns an empty string for a
                // missing token, which the check below treats as a failure even when code is 0.
                val data = resultData.data as JSONObject
                val token = data.optString("token")
                if (resultData.code == 0 && token.isNotEmpty()) {
                    // The token is stored first, before the event is posted and the user-info
                    // refresh starts.
                    UserInfoManager.token = token
                    EventBus.getDefault().post(LoginEvent())
                    UserInfoManager.updateUserInfo()
                    Toast.makeText(this@WXEntryActivity, "微信登录成功~", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@WXEntryActivity, "微信登录失败", Toast.LENGTH_LONG).show()
                }
            }

        })
    }

    override fun onResp(resp: BaseResp?) {
        // A null resp has a null errCode, so it falls to the else branch, matches no type there
        // and only finishes.
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK) {
            when (resp) {
                // 登录返回
                is SendAuth.Resp -> {
                    DebugLog.d("WXEntryActivity", "resp.state:${resp.state}, resp.url:${resp.url}")

                    // Auth responses whose state is not WX_REQUEST_STATE_LOGIN are ignored.
                    when (resp.state) {
                        WXManager.WX_REQUEST_STATE_LOGIN -> {
                            val wxCode = resp.code
                            requestLogin(wxCode)
                        }
                    }
                }
                // 分享返回
                is SendMessageToWX.Resp -> {
                    // Only shares whose transaction string contains the text of the timeline type
                    // constant are reported. Other share results end silently.
                    if (resp.transaction.contains(WXManager.WX_SHARE_TYPE_TIMELINE.toString())) {
                        Toast.makeText(this, "分享成功~", Toast.LENGTH_LONG).show()
                        EventBus.getDefault().post(WXShareSuccessEvent())
                    }
                }
            }
        } else {
            when (resp) {
                // 登录返回
                is SendAuth.Resp -> {
                    when (resp.state) {
                        WXManager.WX_REQUEST_STATE_LOGIN -> {
                            Toast.makeText(this, "微信登录失败", Toast.LENGTH_LONG).show()
                        }
                    }
                }
                // 分享返回
                is SendMessageToWX.Resp -> {
                    if (resp.transaction.contains(WXManager.WX_SHARE_TYPE_TIMELINE.toString())) {
                        Toast.makeText(this, "分享失败~", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        // Every response path ends here, so each response closes the activity.
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

}
