/*
 * Singleton facade that passes every banner request to one HBAdHelper typed to HBBannerAd with the
 * BANNER placement type, so all banner load, preload and lookup state sits in that one helper.
 * Callers load with a listener, or preload ahead of time and later check existValidAd before
 * showing.
 */
package com.prinotec.cnadunion.adtype.banner

import android.content.Context

import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBBannerAdManager {
    /**
     * One helper shared by every call, created when the object is first accessed.
     */
    private val adHelper = HBAdHelper<HBBannerAd>(AdPlacementType.BANNER)

    fun loadAd(context: Context, adPlacement: String, listener: HBAdLoadListener<HBBannerAd>,
               adParams: HBAdParams?) {
        adHelper.loadAd(context, adPlacement, listener, adParams)
    }

    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams?) {
        adHelper.preloadAd(context, adPlacement, adParams)
    }

    fun existValidAd(adPlacement: String): Boolean {
        return adHelper.existValidAd(adPlacement)
    }

    fun isAdPlacementEnable(adPlacement: String) : Boolean {
        return adHelper.isAdPlacementEnable(adPlacement)
    }
}
