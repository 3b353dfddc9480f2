/*
 * Single entry point for video ads. Each call is passed unchanged to one HBAdHelper bound to
 * AdPlacementType.VIDEO, so every operation shares that helper's state for the process.
 */
package com.prinotec.cnadunion.adtype.video

import android.content.Context
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBVideoAdManager {

    /**
     * Created once, when the object is first used; all four methods delegate to this instance.
     */
    private val adHelper = HBAdHelper<HBVideoAd>(AdPlacementType.VIDEO)

    fun loadAd(context: Context, adPlacement: String, listener: HBAdLoadListener<HBVideoAd>, adParams: HBAdParams? = null) {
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
