/*
 * Handles the result of loading the music screen's bottom express ad. A load failure only logs an
 * analytics event. A successful load clears the ad container, releases the fragment's previous ad
 * and shows the new one in its place. Once shown, every click, view and render failure is logged
 * twice: once under a category built from the ad's vendor name and once under the generic "ad"
 * category. The fragment's expressAd field is read and replaced here, so the fragment and this
 * listener share ownership of the current ad.
 */
package com.welvimex.guessmusic.modules.music

import android.view.View
import android.widget.FrameLayout

import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnframework.analytics.HBAnalytics
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.R

class MusicFragmentExpressAdLoadListener(private val fragment: MusicFragment) : HBAdLoadListener<HBExpressAd> {

    override fun onFailed(message: String) {
        HBAnalytics.logEvent(
            fragment.activityOf(),
            "ad",
            Constants.adPlacementMusicBottomExpress,
            "ad_failed"
        )
    }

    override fun onSucceed(ad: HBExpressAd) {
        // If the view has no ad container, the new ad is dropped without being shown or released,
        // and the fragment keeps its current ad.
        if (fragment.requireView().findViewById<FrameLayout?>(R.id.adContainer) == null) {
            return
        }
        // The outer container is made visible before showing, because a previous render failure
        // may have left it GONE.
        fragment.requireView().findViewById<FrameLayout>(R.id.container)?.visibility = View.VISIBLE
        fragment.requireView().findViewById<FrameLayout?>(R.id.adContainer)?.removeAllViews()
        // The old ad is released before the reference is overwritten, so only one ad is held by
        // the fragment at a time.
        fragment.expressAd?.release()
        fragment.expressAd = ad
        fragment.expressAd?.show(
            fragment.requireView().findViewById(R.id.adContainer),
            object : HBExpressAdListener {
                override fun onAdClicked() {
                    // The vendor-specific event lets clicks be compared per ad vendor, while the
                    // second event below keeps a total across vendors.
                    HBAnalytics.logEvent(
                        fragment.activityOf(),
                        "ad_" + ad.adInfo.adVendorTypeName,
                        Constants.adPlacementMusicBottomExpress,
                        "clicked"
                    )
                    HBAnalytics.logEvent(
                        fragment.activityOf(),
                        "ad",
                        Constants.adPlacementMusicBottomExpress,
                        "clicked"
                    )
                }

                override fun onAdFailed(message: String) {
                    // Hiding the outer container stops a failed ad from leaving an empty strip at
                    // the bottom of the screen.
                    fragment.requireView().findViewById<FrameLayout>(R.id.container)?.visibility =
                        View.GONE
                    HBAnalytics.logEvent(
                        fragment.activityOf(),
                        "ad_" + ad.adInfo.adVendorTypeName,
                        Constants.adPlacementMusicBottomExpress,
                        "failed"
                    )
                    HBAnalytics.logEvent(
                        fragment.activityOf(),
                        "ad",
                        Constants.adPlacementMusicBottomExpress,
                        "failed"
                    )
                }

                override fun onAdViewed() {
                    HBAnalytics.logEvent(
                        fragment.activityOf(),
                        "ad_" + ad.adInfo.adVendorTypeName,
                        Constants.adPlacementMusicBottomExpress,
                        "viewed"
                    )
                    HBAnalytics.logEvent(
                        fragment.activityOf(),
                        "ad",
                        Constants.adPlacementMusicBottomExpress,
                        "viewed"
                    )
                }

            },
            fragment.activityOf()
        )
    }
}
