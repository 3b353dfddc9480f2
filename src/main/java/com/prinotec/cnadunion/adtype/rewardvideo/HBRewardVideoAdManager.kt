/*
 * Singleton facade that passes every rewarded video request to one HBAdHelper typed to
 * HBRewardVideoAd with the REWARD_VIDEO placement type. Load, preload, the valid-ad check and the
 * placement-enabled check share that helper, and adParams may be left out.
 */
package com.prinotec.cnadunion.adtype.rewardvideo

import android.content.Context

import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.HBAdHelper
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams

object HBRewardVideoAdManager {
    /**
     * One helper shared by every call, created when the object is first accessed.
     */
    private val adHelper = HBAdHelper<HBRewardVideoAd>(AdPlacementType.REWARD_VIDEO)

    fun loadAd(context: Context, adPlacement: String, listener: HBAdLoadListener<HBRewardVideoAd>,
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
