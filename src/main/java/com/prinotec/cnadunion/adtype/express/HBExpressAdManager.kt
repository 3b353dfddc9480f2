/*
 * Singleton facade that passes every express ad request to one HBAdHelper typed to HBExpressAd
 * with the EXPRESS placement type. Loading, preloading, the valid-ad check and the
 * placement-enabled check all go through that shared helper, so preloaded express ads are found by
 * placement name.
 */
package com.prinotec.cnadunion.adtype.express

import android.content.Context

import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBExpressAdManager {
    /**
     * One helper shared by every call, created when the object is first accessed.
     */
    private val adHelper = HBAdHelper<HBExpressAd>(AdPlacementType.EXPRESS)

    fun loadAd(context: Context, adPlacement: String, listener: HBAdLoadListener<HBExpressAd>,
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
