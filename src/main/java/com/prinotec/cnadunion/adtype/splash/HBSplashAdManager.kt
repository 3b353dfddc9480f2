/*
 * Single entry point for splash ads. Each call is passed unchanged to one HBAdHelper bound to
 * AdPlacementType.SPLASH. Loading, preloading, enablement checks and valid-ad checks therefore all
 * share that helper's state for the life of the process.
 */
package com.prinotec.cnadunion.adtype.splash

import android.content.Context
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBSplashAdManager {

    /**
     * Created once, when the object is first used; every method below goes through this same
     * instance.
     */
    private val adHelper = HBAdHelper<HBSplashAd>(AdPlacementType.SPLASH)

    fun loadAd(context: Context, adPlacement: String, listener: HBAdLoadListener<HBSplashAd>, adParams: HBAdParams? = null) {
        adHelper.loadAd(context, adPlacement, listener, adParams)
    }

    fun isAdPlacementEnable(adPlacement: String): Boolean {
        return adHelper.isAdPlacementEnable(adPlacement)
    }

    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams? = null) {
        adHelper.preloadAd(context, adPlacement, adParams)
    }

    fun existValidAd(adPlacement: String): Boolean {
        return adHelper.existValidAd(adPlacement)
    }
}
