/*
 * Sets up process-wide services at app start and tracks the app's activities so they can be
 * finished in bulk. onCreate installs the crash guard and stores the singleton. It then does the
 * main-process setup only when the process name equals the package name: analytics, ad config,
 * splash preload, push token reporting, lifecycle tracking and notifications. Keep-alive setup
 * runs in every process. The lifecycle callbacks fill activities and startedActivityCount, which a
 * delayed task and logout then use to finish screens.
 */
package com.welvimex.guessmusic

import android.app.Activity
import android.app.Notification
import android.os.Bundle
import android.os.Handler
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBAppInfoUtil
import com.prinotec.keepalive.HBPermanentUtils
import com.prinotec.keepalive.PermanentService
import com.prinotec.keepalive.account.HBAccountsKeepAliveUtils
import com.prinotec.nativeutils.HBNativeUtils
import com.prinotec.pushunion.HBPushListener
import com.prinotec.pushunion.HBPushManager
import com.welvimex.guessmusic.notifcation.WalkerNotificationManager
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.PushRequestHelper
import com.welvimex.guessmusic.request.RequestManager
import com.welvimex.guessmusic.request.ResultData

class GuessMusicApplication : HBApplication() {
    companion object {
        const val TAG = "WaterApplication"
        const val MMKV_APPLICATION_IS_FIRST_TIME_LAUNCH = "MMKV_APPLICATION_IS_FIRST_TIME_LAUNCH"
        /**
         * Assigned in onCreate; because it is lateinit, reading it before then throws.
         */
        lateinit var instance: GuessMusicApplication
            private set
    }

    /**
     * Counts activities between onStart and onStop; reaching 0 means no screen is visible and arms
     * the delayed finish-all.
     */
    var startedActivityCount = 0
        private set

    /**
     * Filled only by the lifecycle callbacks registered in runOnMainProcess, so it stays empty in
     * any other process.
     */
    val activities = mutableListOf<Activity>()

    override fun onCreate() {
        super.onCreate()
        CrashGuard.installForMainLooper()
        instance = this
        if (HBAppInfoUtil.getProcessName(this).equals(packageName, ignoreCase = true)) {
            runOnMainProcess()
        } else if (HBAppInfoUtil.getProcessName(this).equals("$packageName:work", ignoreCase = true)) {
            runOnWorkProcess()
        }
        // 保活
        keepAliveInit()
    }

    private fun runOnWorkProcess() {

    }

    private fun runOnMainProcess() {
        // 初始化友盟
        HBAnalytics.init(Constants.youmengId, RequestManager.channelId, false)

        HBNativeUtils.getSignature(this)

        // The flag defaults to true when absent, so the launch event is logged only while no false
        // value has been stored; the flag is written before the event.
        if (HBMMKV.getBoolean(MMKV_APPLICATION_IS_FIRST_TIME_LAUNCH, true)) {
            HBMMKV.putBoolean(MMKV_APPLICATION_IS_FIRST_TIME_LAUNCH, false)
            // 埋点启动
            HBAnalytics.logEvent(context, "walk_launch", "walk_launch", "application")
        }

        // 初始化广告配置
        HBAdConfigManager.init(this, Constants.adId, RequestManager.channelId, "1.0.1", false)
        // 预加载闪屏广告
        if (HBSplashAdManager.isAdPlacementEnable(Constants.adPlacementSplash)) {
            HBSplashAdManager.preloadAd(this, Constants.adPlacementSplash)
        }

        // 推送
        HBPushManager.init(this, false, object : HBPushListener {
            // Shared by all three brand callbacks: once any brand's report returns code 0, later
            // tokens from every brand are skipped. A response with any other code leaves it false,
            // so the next token triggers another report.
            var tokenReported = false
            override fun onOppoPushInited() {
            }

            override fun onOppoPushToken(token: String?) {
                Logger.i(TAG, "onOppoPushToken: $token")
                if (token != null) {
                    if (!tokenReported) {
                        PushRequestHelper.reportPushToken(HBPushManager.BRAND_TYPE_OPPO, token, object : BaseCallback() {
                            override fun onResponseSucceed(resultData: ResultData) {
                                if (resultData.code == 0) {
                                    tokenReported = true
                                    Logger.i(TAG, "reportPushToken: ${resultData.msg}")
                                }
                            }
                        })
                    }
                }
            }

            override fun onVivoPushInited() {

            }

            override fun onVivoPushToken(token: String?) {
                Logger.i(TAG, "onVivoPushToken: $token")
                if (token != null) {
                    if (!tokenReported) {
                        PushRequestHelper.reportPushToken(HBPushManager.BRAND_TYPE_VIVO, token, object : BaseCallback() {
                            override fun onResponseSucceed(resultData: ResultData) {
                                if (resultData.code == 0) {
                                    tokenReported = true
                                    Logger.i(TAG, "reportPushToken: ${resultData.msg}")
                                }
                            }
                        })
                    }
                }
            }

            override fun onHuaweiPushInited() {
            }

            override fun onHuaweiPushToken(token: String?) {
                Logger.i(TAG, "onHuaweiPushToken: $token")
                if (token != null) {
                    if (!tokenReported) {
                        PushRequestHelper.reportPushToken(HBPushManager.BRAND_TYPE_HUAWEI, token, object : BaseCallback() {
                            override fun onResponseSucceed(resultData: ResultData) {
                                if (resultData.code == 0) {
                                    tokenReported = true
                                    Logger.i(TAG, "reportPushToken: ${resultData.msg}")
                                }
                            }
                        })
                    }
                }
            }

            override fun onXiaomiPushInited() {
            }
        })
        // A no-argument Handler binds to the calling thread's looper, here the main thread running
        // onCreate; removeCallbacksAndMessages(null) clears every pending finish-all task at once.
        val handler = Handler()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Creating any activity cancels a pending finish-all, so a screen opened during
                // the delay is not finished with the rest.
                handler.removeCallbacksAndMessages(null)
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                // A count of 0 here means the app is returning from the background, so the
                // notification and user info are refreshed once per return, not on every activity
                // start, and the pending finish-all is cancelled for a screen that only restarts.
                if (startedActivityCount == 0) {
                    handler.removeCallbacksAndMessages(null)
                    HBPermanentUtils.refreshNotification()
                    UserInfoManager.updateUserInfo()
                }
                startedActivityCount++
            }

            override fun onActivityStopped(activity: Activity) {
                // Example: with two started activities, the first stop gives 1 and nothing
                // happens. The second gives 0 and posts a task that finishes every tracked
                // activity after 60 * 1000 = 60000 ms, unless a create or start cancels it first.
                startedActivityCount--
                if (startedActivityCount == 0) {
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            for (activity in activities) {
                                activity.finish()
                            }
                        }
                    }, (60 * 1000).toLong())
                }
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

        })
        // 通知：渠道与每小时的提醒
        WalkerNotificationManager.initNotificationChannel(this)
        WalkerNotificationManager.initNotification(this)
        // Refreshes user info at main-process start; onActivityStarted refreshes it again on each
        // return from the background.
        UserInfoManager.updateUserInfo()
    }

    /**
     * 退出登录
     */
    fun logout() {
        // 清理其他页面
        for (activity in activities) {
            // 留下MainActivity
            if (activity !is MainActivity) {
                activity.finish()
            }
        }

        // Finished activities stay in the list until their onActivityDestroyed callback removes
        // them. The token and user info are reset after the finishes are requested.
        UserInfoManager.token = ""
        UserInfoManager.userInfo = UserInfo()
    }

    /**
     * 保活
     */
    private fun keepAliveInit() {
        // The job interval is 15 * 60 * 1000 = 900000 ms. The config is built first because
        // initKeepAlive takes the finished config, and startKeepAlive runs only after init.
        val config = HBPermanentUtils.KeepAliveConfig.Builder()
            .setOreoOptimizationEnabled(true)          // 开启8.0及以上进程保活优化
            .setOreoForceForegroundEnabled(true)       // 8.0及以上进程与前台服务绑定
            .setAssistantProcessEnabled(true)          // 开启辅助进程
            .setJobScheduleEnabled(true, 15 * 60 * 1000)     // 每15分钟唤醒一次
            .setForegroundActivityEnabled(true)              // 开启顶层Activity
            .build()
        HBPermanentUtils.initKeepAlive(this, config, object : PermanentService.PermanentServiceListener {
            // Returns null, so this listener supplies no notification of its own; the fixed id
            // 1000 below is what it reports.
            override fun getForegroundNotification(): Notification? {
                return null
            }

            override fun getNotificationID(): Int {
                return 1000
            }

            // Each time the keep-alive service is created, account keep-alive starts and a
            // service_create event is logged.
            override fun onServiceCreate() {
                HBAccountsKeepAliveUtils.start() //开启账户保活
                HBAnalytics.logEvent(context, "permanent_service", "service_create")
            }
        }, false)
        HBPermanentUtils.startKeepAlive()
    }
}
