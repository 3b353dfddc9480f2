/*
 * Sets up the Fox SDK once, picks a vendor loader for an ad placement type, and stores when each
 * placement was last shown. init must run before any loader's loadAd, because the interstitial
 * loader fails while inited is false and builds its SDK Ad from the stored appId. Show times are
 * kept in the ad-union MMKV file, under a key made of a fixed prefix plus the placement string.
 */
package com.prinotec.cnadunion.advendor.tuiya

import android.content.Context
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.HBAdConstants
import com.prinotec.cnadunion.adtype.HBBaseAd
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.mmkv.HBMMKV
import com.lechuan.midunovel.view.FoxSDK

object HBTuiYaAdHelper {
    const val TAG = "HBTuiYaAdHelper"

    var inited: Boolean = false
    var appId: String = ""

    fun init(context: Context, appId: String) {
        // Repeat calls return here, so the SDK is set up and appId is stored only on the first
        // call; an appId passed in a later call is ignored.
        if (inited) return
        FoxSDK.init(HBApplication.application)
        HBTuiYaAdHelper.appId = appId
        inited = true
    }

    fun getAdLoader(
        adPlacementType: AdPlacementType,
        context: Context,
        adPlacement: String,
        adInfo: AdInfo,
        isPreload: Boolean
    ): HBBaseAdLoader<HBBaseAd>? {
        // Only the SPLASH and INTERSTITIAL types map to loaders; any other type yields null.
        return when (adPlacementType) {
            AdPlacementType.SPLASH -> HBTuiYaSplashAdLoader(context, adPlacement, adInfo)
            AdPlacementType.INTERSTITIAL -> HBTuiYaInterstitialAdLoader(context, adPlacement, adInfo)
            else -> null
        } as HBBaseAdLoader<HBBaseAd>?
    }

    const val MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX = "tuiya_last_show_ad_placement_time_"

    fun setLastShowAdTime(adPlacement: String, time: Long = System.currentTimeMillis()) {
        HBMMKV.customized(HBAdConstants.MMKV_FILE_NAME_AD_UNION).putLong(MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, time)
    }

    /**
     * Returns 0 for a placement that has never recorded a show; for example, placement "home"
     * reads the key prefix + "home".
     */
    fun getLastShowAdTime(adPlacement: String): Long {
        return HBMMKV.customized(HBAdConstants.MMKV_FILE_NAME_AD_UNION)
            .getLong(MMKV_KEY_LAST_SHOW_AD_PLACEMENT_TIME_PREFIX + adPlacement, 0L)
    }
}
