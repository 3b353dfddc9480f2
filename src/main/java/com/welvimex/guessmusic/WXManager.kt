/*
 * Wraps the WeChat SDK for login and for sharing a web page. inviteFriend fetches the link and
 * text from the server. share then loads the thumbnail with Glide and builds and sends the request
 * only once the bitmap arrives, choosing the chat or timeline scene. tryToLogin sends an
 * authorization request with the user-info scope. Both paths show a message instead when WeChat is
 * not installed.
 */
package com.welvimex.guessmusic

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.reportException
import com.welvimex.guessmusic.common.view.SimpleAlert
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.ResultData
import com.welvimex.guessmusic.request.TaskRequestHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import java.io.ByteArrayOutputStream

object WXManager {
    const val WX_SHARE_TYPE_SESSION = 100
    const val WX_SHARE_TYPE_TIMELINE = 101

    const val WX_REQUEST_SCOPE_USERINFO = "snsapi_userinfo"
    const val WX_REQUEST_STATE_LOGIN = "waterpal_wx_login"

    /**
     * Each read creates a new IWXAPI through the factory, bound to the application context.
     */
    val wxApi: IWXAPI
        get() = WXAPIFactory.createWXAPI(HBApplication.context, Constants.wxAppId)

    /**
     * Encodes the bitmap as JPEG at quality 100. If compression throws, the exception is reported
     * and an empty array is returned.
     */
    private fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        var result = ByteArray(0)
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
            result = output.toByteArray()
        } catch (e: Exception) {
            e.reportException()
        } finally {
            output.close()
        }
        return result
    }

    private fun share(context: Context, shareType: Int, url: String, title: String, description: String, imgUrl: String) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description

        // The image loads asynchronously and the request is sent only from onResourceReady. If the
        // thumbnail never becomes ready, nothing is shared.
        Glide
            .with(context)
            .asBitmap()
            .load(imgUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    msg.thumbData = bitmapToByteArray(resource)
                    val req = SendMessageToWX.Req()
                    // Builds an id such as "100webpage" followed by the current milliseconds, so
                    // shares of the same type get distinct transaction strings.
                    req.transaction = "$shareType" + "webpage" + System.currentTimeMillis()
                    req.message = msg
                    // A shareType other than the two constants leaves scene at the request's
                    // default value.
                    when (shareType) {
                        WX_SHARE_TYPE_SESSION -> {
                            req.scene = SendMessageToWX.Req.WXSceneSession
                        }
                        WX_SHARE_TYPE_TIMELINE -> {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline
                        }
                    }
                    wxApi.sendReq(req)
                }
            })
    }

    fun inviteFriend(context: Context, shareType: Int) {
        if (wxApi.isWXAppInstalled) {
            TaskRequestHelper.getWXShareInfo(object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    // The cast assumes the payload is a JSON object. optString yields an empty
                    // string for any missing key.
                    val data = resultData.data as JSONObject
                    val url = data.optString("url")
                    val title = data.optString("withdrawTitleTextView")
                    val description = data.optString("description")
                    val imgUrl = data.optString("img_url")

                    share(context, shareType, url, title, description, imgUrl)
                }
            })
        } else {
            // Without WeChat installed, shows an alert built from the app name and the current
            // user's invitation code.
            val simpleAlert = SimpleAlert(context, "好友下载“${context.getString(R.string.app_name)}”并输入您的邀请码：${UserInfoManager.userInfo.invitationCode}，您即可获得金币。", "确定")
            simpleAlert.show()
        }
    }

    fun tryToLogin(context: Context) {
        wxApi.registerApp(Constants.wxAppId)
        when {
            wxApi.isWXAppInstalled -> {
                // The auth request carries the user-info scope and the login state constant. Its
                // result arrives asynchronously, outside this method.
                val wxReq = SendAuth.Req()
                wxReq.scope = WX_REQUEST_SCOPE_USERINFO
                wxReq.state = WX_REQUEST_STATE_LOGIN
                wxApi.sendReq(wxReq)
            }
            else -> {
                Toast.makeText(context, "您的设备未安装微信客户端", Toast.LENGTH_LONG).show()
            }
        }
    }

}
