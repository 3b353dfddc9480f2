/*
 * Holds process-wide setup and bookkeeping for the OneWay ad SDK. init must run first:
 * HBOneWayExpressAdLoader fails at once while inited is false. getAdLoader picks the loader class
 * for a placement type. Last-show timestamps are stored per placement in the ad-union MMKV file,
 * so they persist across restarts.
 */
package com.prinotec.cnadunion.advendor.oneway

import android.content.Context
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.HBAdConstants
import com.prinotec.cnadunion.adtype.HBBaseAd
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnframework.mmkv.HBMMKV
import mobi.oneway.export.Ad.OnewaySdk

object HBOneWayAdHelper {
    private const val TAG = "HBOneWayAdHelper"
    /**
     * Becomes true only after configure and setDebugMode have returned, so later init calls return
     * immediately.
     */
    var inited = false

    fun init(context: Context, appId: String) {
        if (inited) {
            return
        }
        OnewaySdk.configure(context, appId)
        OnewaySdk.setDebugMode(HBAdConfigManager.debug)
        inited = true
    }

    /**
     * Only reward-video and express placements have OneWay loaders; every other type yields null.
     * The casts widen the generic type so callers can handle loaders from all vendors the same
     * way.
     */
    fun getAdLoader(adPlacementType: AdPlacementType, context: Context, adPlacement: String, adInfo: AdInfo): HBBaseAdLoader<HBBaseAd>? {
        return when (adPlacementType) {
            AdPlacementType.REWARD_VIDEO -> HBOneWayRewardVideoAdLoader(context, adPlacement, adInfo) as HBBaseAdLoader<HBBaseAd>
            AdPlacementType.EXPRESS -> HBOneWayExpressAdLoader(context, adPlacement, adInfo) as HBBaseAdLoader<HBBaseAd>
            else -> null
        }
    }

    private const val MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX = "oneway_last_show_ad_placement_time_"
    /**
     * Returns 0 when nothing was stored for this placement; the key is the prefix followed by the
     * placement, e.g. prefix + "home".
     */
    fun getLastShowAdTime(adPlacement: String): Long {
        return HBMMKV.customized(HBAdConstants.MMKV_FILE_NAME_AD_UNION).getLong(MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, 0L)
    }

    /**
     * The time defaults to now; HBOneWayRewardVideoAd calls this when its ad is viewed.
     */
    fun setLastShowAdTime(adPlacement: String, time: Long = System.currentTimeMillis()) {
        HBMMKV.customized(HBAdConstants.MMKV_FILE_NAME_AD_UNION).putLong(MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, time)
    }
}
