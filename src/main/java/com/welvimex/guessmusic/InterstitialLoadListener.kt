package com.welvimex.guessmusic

import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnframework.analytics.HBAnalytics

/**
 * Interstitial load callback; either closeListener or failedListener may be null and is then
 * skipped.
 */
class InterstitialLoadListener(
        val activity: MainActivity,
        val adPlacement: String,
        val closeListener: (()-> Unit)?,
        val failedListener: (()-> Unit)?) : HBAdLoadListener<HBInterstitialAd> {


    override fun onFailed(message: String) {
        logd { "loadAd onFailed adPlacement: $adPlacement, message: $message" }
        // A preload is requested even after a failed load, so a later attempt may find an ad
        // ready.
        HBInterstitialAdManager.preloadAd(activity, adPlacement)
        HBAnalytics.logEvent(activity, "ad", adPlacement, "failed")
        failedListener?.invoke()
    }

    override fun onSucceed(ad: HBInterstitialAd) {
        // The previous interstitial is released before being replaced, so the activity holds at
        // most one.
        activity.interstitialAd?.release()
        activity.interstitialAd = ad
        activity.interstitialAd?.show(
            InterstitialPlayListener(this, ad),
            activity
        )
    }
}
