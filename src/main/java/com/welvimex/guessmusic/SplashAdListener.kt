/*
 * Reports the events of a splash ad to analytics and hands control back to the splash host when
 * the ad goes away. Unlike the other ad listeners, the placement is always the fixed
 * Constants.adPlacementSplash rather than a value taken from the loader. Each event is logged
 * twice, under the vendor-specific category and the generic "ad" category. The dismissal callback
 * first maps the dismissal reason to a label. It then always asks the loader's activity to hide
 * the splash container, passing along the loader's pending action.
 */
package com.welvimex.guessmusic

import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener
import com.prinotec.cnframework.analytics.HBAnalytics

class SplashAdListener(private val loader: SplashAdLoadListener, private val ad: HBSplashAd) : HBSplashAdListener {
    override fun onAdClicked() {
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", Constants.adPlacementSplash, "clicked")
        HBAnalytics.logEvent(loader.activity, "ad", Constants.adPlacementSplash, "clicked")
    }

    override fun onAdDismissed(dismissedType: HBSplashAdListener.DismissedType, message: String) {
        // SKIP maps to "skipped" and TIME_OVER maps to "time_over". Every other dismissal type is
        // logged as "dismissed_other", with its message written to the debug log.
        when (dismissedType) {
            HBSplashAdListener.DismissedType.SKIP -> {
                HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", Constants.adPlacementSplash, "skipped")
                HBAnalytics.logEvent(loader.activity, "ad", Constants.adPlacementSplash, "skipped")
            }
            HBSplashAdListener.DismissedType.TIME_OVER -> {
                HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", Constants.adPlacementSplash, "time_over")
                HBAnalytics.logEvent(loader.activity, "ad", Constants.adPlacementSplash, "time_over")
            }
            else -> {
                logd { "message: $message" }
                HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", Constants.adPlacementSplash, "dismissed_other")
                HBAnalytics.logEvent(loader.activity, "ad", Constants.adPlacementSplash, "dismissed_other")
            }
        }
        // The hide runs after the when block for every dismissal type, so the activity always
        // regains control, whatever the reason.
        loader.activity.hideSplashAdContainer(loader.action)
    }

    override fun onAdViewed() {
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", Constants.adPlacementSplash, "viewed")
        HBAnalytics.logEvent(loader.activity, "ad", Constants.adPlacementSplash, "viewed")
    }
}
