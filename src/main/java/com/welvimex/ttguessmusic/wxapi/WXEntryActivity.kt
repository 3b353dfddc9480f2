/*
 * Handles the results the WeChat SDK returns for login, share and account binding. onCreate and
 * onNewIntent pass the intent to WXManager.wxApi.handleIntent, and onResp then reacts to login and
 * share results before finishing the activity. requestLogin exchanges an auth code for a token
 * that is stored in UserInfoManager. requestBind sends an auth code to the bind endpoint. When the
 * server answers 8090, requestBind asks the user to confirm and then calls forceBind with the
 * weixin_id from the reply. Successful binds post UserInfoChangedEvent.
 */
package com.welvimex.ttguessmusic.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.widget.Toast

import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.UserInfoManager
import com.welvimex.guessmusic.WXManager
import com.welvimex.guessmusic.common.DebugLog
import com.welvimex.guessmusic.common.LoginEvent
import com.welvimex.guessmusic.common.UserInfoChangedEvent
import com.welvimex.guessmusic.common.WXShareSuccessEvent
import com.welvimex.guessmusic.common.view.SimpleAlert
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
     * Binds the given WeChat id even though another account already holds it. A null id returns
     * without sending a request. Unlike requestBind, this method never calls finish and leaves
     * closing to its caller.
     */
    fun forceBind(weixinId: String?) {
        if (weixinId == null) {
            return
        }
        request.forceBindWeixin(weixinId).enqueue(object: BaseCallback() {
            override fun onResponseFailed() {
                Toast.makeText(this@WXEntryActivity, "绑定失败", Toast.LENGTH_LONG).show()
            }

            override fun onResponseSucceed(resultData: ResultData) {
                // Only code 0 counts as success. Any other code gets the same failure toast as a
                // network failure.
                if (resultData.code == 0) {
                    Toast.makeText(this@WXEntryActivity, "绑定成功", Toast.LENGTH_LONG).show()
                    EventBus.getDefault().post(UserInfoChangedEvent())
                } else {
                    Toast.makeText(this@WXEntryActivity, "绑定失败", Toast.LENGTH_LONG).show()
                }
            }

        })
    }

    /**
     * Every outcome calls finish except the 8090 case, which keeps the activity open until the
     * user answers the dialog.
     */
    private fun requestBind(wxCode: String) {
        request.weixinBind(wxCode).enqueue(object: BaseCallback() {

            override fun onResponseFailed() {
                Toast.makeText(this@WXEntryActivity, "微信绑定失败", Toast.LENGTH_LONG).show()
                finish()
            }

            override fun onResponseSucceed(resultData: ResultData) {
                when(resultData.code) {
                    0 -> {
                        Toast.makeText(this@WXEntryActivity, "微信绑定成功~", Toast.LENGTH_LONG).show()
                        EventBus.getDefault().post(UserInfoChangedEvent())
                        finish()
                    }
                    // 该微信号已被其他账号绑定，询问是否强制绑定
                    8090 -> {
                        // The cast needs a JSONObject payload. weixin_id is read only when the
                        // user confirms.
                        val data = resultData.data as JSONObject
                        val alert = SimpleAlert(this@WXEntryActivity, content = "该微信号已被其他账号绑定，继续绑定将会丢失其他账户数据", confirmText = "继续绑定", cancelText = "取消")
                        alert.setConfirmListener {
                            // forceBind only enqueues the request, so finish runs before the reply
                            // arrives. The bind toast and UserInfoChangedEvent come afterwards.
                            forceBind(data.optString("weixin_id"))
                            finish()
                        }
                        // Cancelling sends no request and just closes the activity.
                        alert.setCancelListener {
                            finish()
                        }
                        // Both dialog buttons end in finish, so the activity stays open until one
                        // of them is pressed.
                        showDialog(alert)
                    }
                    else -> {
                        Toast.makeText(this@WXEntryActivity, "微信绑定失败", Toast.LENGTH_LONG).show()
                        finish()
                    }
                }
            }
        })
    }

    // 请求服务器登录接口
    private fun requestLogin(wxCode: String) {
        request.weixinLogin(wxCode).enqueue(object: BaseCallback() {
            override fun onResponseFailed() {
                Toast.makeText(this@WXEntryActivity, "微信登录失败", Toast.LENGTH_LONG).show()
            }

            override fun onResponseSucceed(resultData: ResultData) {
                // optString turns a missing token into an empty string, which fails the check even
                // when code is 0.
                val data = resultData.data as JSONObject
                val token = data.optString("token")
                if (resultData.code == 0 && token.isNotEmpty()) {
                    // The token is stored before LoginEvent is posted and before the user-info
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

    /**
     * Any touch closes the activity, while the event still goes on through normal dispatch.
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
        // Needed as well as onCreate: a reused instance receives the SDK result here.
        WXManager.wxApi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        // A null resp has a null errCode, so it takes the else branch, matches neither type and
        // only finishes.
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK) {
            when (resp) {
                // 登录返回
                is SendAuth.Resp -> {
                    DebugLog.d("WXEntryActivity", "resp.state:${resp.state}, resp.url:${resp.url}")

                    // Auth responses whose state is not WX_REQUEST_STATE_LOGIN are logged but
                    // otherwise ignored.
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
                    // constant give a toast or WXShareSuccessEvent.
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
        // This runs right after any request is enqueued, so the activity closes without waiting
        // for the server reply.
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

}
