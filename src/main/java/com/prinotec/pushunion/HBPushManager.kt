/*
 * Picks one vendor push service for the device, starts it and reports start-up and tokens to the
 * app's HBPushListener. init stores the listener, then tries vivo, Huawei or Honor, OPPO and
 * Xiaomi in that order, running only the first match. Credentials come from string resources the
 * app overrides; an empty one throws only when debug is true.
 */
package com.prinotec.pushunion

import android.content.Context
import android.os.Build
import android.util.AndroidRuntimeException

import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hmf.tasks.Task
import com.huawei.hms.push.HmsMessaging
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.xiaomi.channel.commonutils.logger.LoggerInterface
import com.xiaomi.mipush.sdk.Logger
import com.xiaomi.mipush.sdk.MiPushClient

object HBPushManager {

    const val TAG = "HBPushManager"
    const val BRAND_TYPE_OPPO: Int = 1
    const val BRAND_TYPE_VIVO: Int = 2
    const val BRAND_TYPE_HUAWEI: Int = 4

    /**
     * Set by init and read by HBHmsMessageService and HBXiaomiPushReceiver; reading it before init
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var listener: HBPushListener

    /**
     * Trims leading and trailing characters at or below space, so " HONOR " becomes "HONOR"; a
     * null value gives an empty string, which matches no brand.
     */
    private val manufacturer: String
        get() = Build.MANUFACTURER?.trim { it <= ' ' } ?: ""

    /**
     * Case-insensitive substring match, so "HONOR" lowercases to "honor" and counts as Huawei.
     */
    private val isHuawei: Boolean
        get() = manufacturer.lowercase().contains("huawei") || manufacturer.lowercase().contains("honor")

    private val isXiaomi: Boolean
        get() = manufacturer.lowercase().contains("xiaomi")

    fun init(context: Context, debug: Boolean, listener: HBPushListener) {
        this.listener = listener
        val pushInstance = PushClient.getInstance(context)
        // vivo is tried first, so a device where PushClient reports support takes this branch even
        // if its manufacturer string names another brand.
        val isSupport = pushInstance.isSupport
        if (isSupport) {//vivo 推送
            val vivoAppId = context.getString(R.string.vivo_app_id)
            val vivoAppKey = context.getString(R.string.vivo_app_key)
            val vivoAppSecret = context.getString(R.string.vivo_app_secret)
            // These values are read only for this check; empty ones throw only when debug is true,
            // otherwise initialization continues.
            if (vivoAppId.isEmpty() && debug) throw AndroidRuntimeException("应用的string.xml需要覆盖vivo_app_id")
            if (vivoAppKey.isEmpty() && debug) throw AndroidRuntimeException("应用的string.xml需要覆盖vivo_app_key")
            if (vivoAppSecret.isEmpty() && debug) throw AndroidRuntimeException("应用的string.xml需要覆盖vivo_app_secret")
            PushClient.getInstance(context).initialize()
            PushClient.getInstance(context).turnOnPush(object : IPushActionListener {
                override fun onStateChanged(state: Int) {
                    // Only state 0 triggers the callbacks; the token is read from regId at that
                    // moment, and other states report nothing.
                    if (state == 0) {
                        listener.onVivoPushInited()
                        listener.onVivoPushToken(PushClient.getInstance(context).regId)
                    }
                }
            })
        } else if (isHuawei) {//huawei 推送
            // Huawei reports only start-up here; its token reaches the listener through
            // HBHmsMessageService.onNewToken.
            HmsMessaging.getInstance(context).isAutoInitEnabled = true
            HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(object : OnCompleteListener<Void> {
                override fun onComplete(task: Task<Void>) {
                    if (task.isSuccessful) {
                        listener.onHuaweiPushInited()
                    }
                }
            })
        } else {//加入 小米，OPPO 推送
            // HeytapPushManager is initialized before isSupportPush is asked, so the OPPO check
            // runs on every device that is neither vivo nor Huawei.
            HeytapPushManager.init(context, debug)
            if (HeytapPushManager.isSupportPush()){// OPPO 推送
                val oppoAppKey = context.getString(R.string.oppo_app_key)
                val oppoAppSecret = context.getString(R.string.oppo_app_secret)
                if (oppoAppKey.isEmpty() && debug) throw AndroidRuntimeException("应用的string.xml需要覆盖oppo_app_key")
                if (oppoAppSecret.isEmpty() && debug) throw AndroidRuntimeException("应用的string.xml需要覆盖oppo_app_secret")
                // Both start-up and token are reported only from onRegister with responseCode 0;
                // the other callbacks are left empty.
                HeytapPushManager.register(context, context.getString(R.string.oppo_app_key), context.getString(R.string.oppo_app_secret), object : ICallBackResultService {
                    override fun onGetNotificationStatus(responseCode: Int, status: Int) {
                    }

                    override fun onGetPushStatus(responseCode: Int, status: Int) {
                    }

                    override fun onRegister(responseCode: Int, registerID: String?) {
                        if (responseCode == 0) {//注册成功
                            listener.onOppoPushInited()
                            listener.onOppoPushToken(registerID)
                        }
                    }

                    override fun onSetPushTime(responseCode: Int, pushTime: String?) {
                    }

                    override fun onUnRegister(responseCode: Int) {
                    }
                })
            } else if (isXiaomi){//加入小米推送
                // Xiaomi is reached only when OPPO push is unsupported and the manufacturer
                // contains "xiaomi"; success is reported later by
                // HBXiaomiPushReceiver.onReceiveRegisterResult.
                val xiaomiAppId = context.getString(R.string.xiaomi_app_id)
                val xiaomiAppKey = context.getString(R.string.xiaomi_app_key)
                if (xiaomiAppId.isEmpty() && debug) throw AndroidRuntimeException("应用的string.xml需要覆盖xiaomi_app_id")
                if (xiaomiAppKey.isEmpty() && debug) throw AndroidRuntimeException("应用的string.xml需要覆盖xiaomi_app_key")
                MiPushClient.registerPush(context, xiaomiAppId, xiaomiAppKey)
                // Installs a logger whose methods discard all output, so the SDK's log messages
                // are dropped.
                Logger.setLogger(context, object : LoggerInterface {
                    override fun setTag(tag: String) {
                        // ignore
                    }

                    override fun log(content: String, t: Throwable) {
                        //打印日志的方法
                    }

                    override fun log(content: String) {
                        //打印日志的方法
                    }
                })
            }
        }
    }
}
