/*
 * Acts as the shared entry point for the QQ (GDT) ad vendor. It initialises the SDK once, picks a
 * loader class by placement type, and stores the last show time of each placement in the ad-union
 * MMKV file. Banner and express ads write that time when they are exposed. init must run before
 * loading, because the banner loader fails while inited is false.
 */
package com.prinotec.cnadunion.advendor.qq

import android.content.Context
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.HBAdConstants
import com.prinotec.cnadunion.adtype.HBBaseAd
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnframework.mmkv.HBMMKV
import com.qq.e.comm.managers.GDTADManager
import com.prinotec.cnadunion.utils.logI

object HBQQAdHelper {

    private const val TAG = "HBQQAdConfig"

    /**
     * Each placement gets its own key, for example placement "home" is stored under
     * "qq_last_show_ad_placement_time_home".
     */
    private const val MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX = "qq_last_show_ad_placement_time_"

    fun setLastShowAdTime(adPlacement: String, time: Long = System.currentTimeMillis()) {
        HBMMKV.customized(HBAdConstants.MMKV_FILE_NAME_AD_UNION).putLong(MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, time)
    }

    /**
     * Returns 0 for a placement that has never been shown.
     */
    fun getLastShowAdTime(adPlacement: String) = HBMMKV.customized(HBAdConstants.MMKV_FILE_NAME_AD_UNION).getLong(
        MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, 0L
    )

    /**
     * Set only after initWith returns, so an init that throws leaves it false and a later call
     * tries again.
     */
    var inited = false

    fun init(
        context: Context,
        appId: String
    ) {
        if (inited) return
        GDTADManager.getInstance().initWith(context, appId)
        "init success appId:$appId".logI(TAG)
        inited = true
    }

    /**
     * REWARD_VIDEO and VIDEO share one loader. The `when` has no else branch, so every
     * AdPlacementType value must have a branch. The unchecked cast hides each loader's own ad type
     * from callers.
     */
    fun getAdLoader(adPlacementType: AdPlacementType, context: Context, adPlacement: String, adInfo: AdInfo): HBBaseAdLoader<HBBaseAd> {
        return when (adPlacementType) {
            AdPlacementType.SPLASH -> {
                HBQQSplashAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.REWARD_VIDEO,
            AdPlacementType.VIDEO -> {
                HBQQRewardVideoAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.INTERSTITIAL -> {
                HBQQInterstitialAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.BANNER -> {
                HBQQBannerAdLoader(context, adPlacement, adInfo)
            }
            AdPlacementType.EXPRESS -> {
                HBQQExpressAdLoader(context, adPlacement, adInfo)
            }
        } as HBBaseAdLoader<HBBaseAd>
    }
}
