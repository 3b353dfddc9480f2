/*
 * Holds process-wide state for this ad SDK: a one-time init flag, access to TTAdNative,
 * per-placement last-show timestamps in an MMKV file, and a mapping from placement type to loader.
 * init must succeed before createAdNative returns anything. Timestamps are keyed by a fixed prefix
 * plus the placement string, so each placement has its own entry in the shared ad-union file.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context

import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.HBAdConstants
import com.prinotec.cnadunion.R
import com.prinotec.cnadunion.adtype.HBBaseAd
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.utils.reportException
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnadunion.utils.logTT

object HBTTAdHelper {

    private const val TAG = "HBTTAdConfig"
    private const val MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX = "tt_last_show_ad_placement_time_"

    /**
     * Becomes true only after TTAdSdk.init returns without throwing. A failed init leaves it
     * false, so a later init call tries again.
     */
    var inited: Boolean = false

    fun init(context: Context, appId: String) {
        // Calls after a successful init do nothing, so the appId of the first successful call
        // stays in effect.
        if (inited) {
            return
        }
        try {
            TTAdSdk.init(
                context, TTAdConfig.Builder()
                    .appId(appId)
                    .appName(context.getString(R.string.app_name))
                    .debug(HBAdConfigManager.debug)
                    .supportMultiProcess(true)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .directDownloadNetworkType(4, 5, 3, 1)
                    .build()
            )
            "init success appId:$appId".logTT()
            inited = true
        } catch (e: Exception) {
            // The exception is reported and swallowed; callers learn of the failure only because
            // inited stays false.
            e.reportException()
        }
    }

    fun createAdNative(context: Context): TTAdNative? {
        // Returns null before a successful init, so callers must handle a missing TTAdNative.
        return if (inited) {
            TTAdSdk.getAdManager().createAdNative(context)
        } else {
            null
        }
    }

    fun setLastShowAdTime(adPlacement: String, time: Long = System.currentTimeMillis()) {
        HBMMKV.customized(HBAdConstants.MMKV_FILE_NAME_AD_UNION).putLong(MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, time)
    }

    fun getLastShowAdTime(adPlacement: String): Long {
        // A placement with no stored time reads back as 0, so the gap from the current time equals
        // the full current epoch milliseconds.
        return HBMMKV.customized(HBAdConstants.MMKV_FILE_NAME_AD_UNION).getLong(MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, 0)
    }

    /**
     * adLoader is a val assigned only inside the when, so the compiler requires the branches to
     * cover every AdPlacementType; adding a type means adding a branch here. The star-typed loader
     * is then cast so every caller gets one return type.
     */
    fun getAdLoader(adPlacementType: AdPlacementType, context: Context, adPlacement: String, adInfo: AdInfo): HBBaseAdLoader<HBBaseAd> {
        val adLoader: HBBaseAdLoader<*>
        when (adPlacementType) {
            AdPlacementType.SPLASH -> {
                adLoader = HBTTSplashAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.INTERSTITIAL -> {
                adLoader = HBTTInterstitialAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.EXPRESS -> {
                adLoader = HBTTExpressAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.REWARD_VIDEO -> {
                adLoader = HBTTRewardVideoAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.VIDEO -> {
                adLoader = HBTTVideoAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.BANNER -> {
                adLoader = HBTTBannerAdLoader(context, adPlacement, adInfo)
            }
        }
        return adLoader as HBBaseAdLoader<HBBaseAd>
    }
}
