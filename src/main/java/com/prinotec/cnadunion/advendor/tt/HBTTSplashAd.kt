/*
 * Shows a loaded vendor splash ad inside a caller-supplied container and turns the vendor's
 * interaction callbacks into HBSplashAdListener calls. The placement's last show time is recorded
 * when the ad is shown.
 */
package com.prinotec.cnadunion.advendor.tt

import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.TTSplashAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener

class HBTTSplashAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, val splashAd: TTSplashAd) :
    HBSplashAd(adPlacement, adInfo, loadedTime) {
    private companion object {
        @Suppress("unused")
        const val TAG = "HBTTSplashAd"
    }

    override fun show(container: ViewGroup, listener: HBSplashAdListener) {
        // All existing children are removed first, so the container holds only the splash view.
        container.apply {
            removeAllViews()
            addView(splashAd.splashView)
        }
        splashAd.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {

            override fun onAdClicked(view: View, type: Int) {
                listener.onAdClicked()
            }

            override fun onAdShow(view: View, type: Int) {
                listener.onAdViewed()
                // The last show time is recorded after the listener is told, keyed by this ad's
                // placement.
                HBTTAdHelper.setLastShowAdTime(adPlacement)
            }

            // Skip and time-over both end the splash through onAdDismissed, and the DismissedType
            // tells them apart.
            override fun onAdSkip() {
                listener.onAdDismissed(HBSplashAdListener.DismissedType.SKIP, "onAdSkip")
            }

            override fun onAdTimeOver() {
                listener.onAdDismissed(HBSplashAdListener.DismissedType.TIME_OVER, "onAdTimeOver")
            }
        })
    }
}
