/*
 * Singleton facade that passes every interstitial request to one HBAdHelper typed to
 * HBInterstitialAd with the INTERSTITIAL placement type. Preloading fills that helper for a
 * placement, and existValidAd later checks it, so both must use the same placement name.
 */
package com.prinotec.cnadunion.adtype.interstitial

import android.content.Context

import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBInterstitialAdManager {
    /**
     * One helper shared by every call, created when the object is first accessed.
     */
    private val adHelper = HBAdHelper<HBInterstitialAd>(AdPlacementType.INTERSTITIAL)

    fun loadAd(context: Context, adPlacement: String, listener: HBAdLoadListener<HBInterstitialAd>,
               adParams: HBAdParams? = null) {
        adHelper.loadAd(context, adPlacement, listener, adParams)
    }

    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams? = null) {
        adHelper.preloadAd(context, adPlacement, adParams)
    }

    fun existValidAd(adPlacement: String): Boolean {
        return adHelper.existValidAd(adPlacement)
    }

    fun isAdPlacementEnable(adPlacement: String) : Boolean {
        return adHelper.isAdPlacementEnable(adPlacement)
    }
}
