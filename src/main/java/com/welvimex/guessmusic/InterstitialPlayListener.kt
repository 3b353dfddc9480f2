/*
 * Forwards the lifecycle callbacks of one shown interstitial ad to analytics and to the callbacks
 * held by the loader that created it. Each callback logs the same action twice: once under a
 * category built from the ad's vendor name and once under the generic "ad" category, both tagged
 * with the loader's placement. Closing an ad also preloads the next ad for that placement before
 * the loader's close callback runs, and a show failure hands control back through the loader's
 * failure callback.
 */
package com.welvimex.guessmusic

import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnframework.analytics.HBAnalytics

class InterstitialPlayListener(private val loader: InterstitialLoadListener, private val ad: HBInterstitialAd) : HBInterstitialAdListener {

    override fun onAdClicked() {
        // For a vendor name V, the first call logs under category "ad_V" and the second under the
        // shared "ad" category, so totals can be read per vendor or overall.
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "clicked")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "clicked")
    }

    override fun onAdClosed() {
        // The preload starts before the close callback, so the next interstitial for this
        // placement is already loading when the caller resumes.
        HBInterstitialAdManager.preloadAd(loader.activity, loader.adPlacement)
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "closed")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "closed")
        // The close callback is optional; if the loader has none, closing only logs and preloads.
        loader.closeListener?.invoke()
    }

    override fun onAdFailed(message: String) {
        logd { "ad show onFailed message: $message" }
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "failed")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "failed")
        // A failure does not preload; only the loader's failure callback, if set, learns about it.
        loader.failedListener?.invoke()
    }

    override fun onAdViewed() {
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "viewed")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "viewed")
    }
}
