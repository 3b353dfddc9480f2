/*
 * Produces a splash ad without any network request. After checking that the SDK helper is
 * initialised, it passes an HBQQSplashAd straight to onSucceed, and the real fetch happens later
 * in that ad's show.
 */
package com.prinotec.cnadunion.advendor.qq

import android.content.Context

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.utils.logTT

class HBQQSplashAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBSplashAd>(context, adPlacement, adInfo) {

    companion object {
        private const val TAG = "HBQQSplashAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBSplashAd>, adParams: HBAdParams?) {
        if (!HBQQAdHelper.inited) {
            "$adPlacement not init".logTT()
            listener.onFailed("$adPlacement not init")
            return
        }
        // The loaded time is the time of this call, since nothing has been fetched yet. Fetch
        // failures can only appear later as ERROR dismissals.
        listener.onSucceed(
            HBQQSplashAd(adPlacement, adInfo, System.currentTimeMillis(), context)
        )
        "$adPlacement load ad".logTT()
    }

}
