/*
 * Shows a loaded vendor full-screen video ad and forwards its interaction callbacks to
 * HBVideoAdListener. The placement's last show time is recorded when the ad is shown.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.video.HBVideoAd
import com.prinotec.cnadunion.adtype.video.HBVideoAdListener

class HBTTVideoAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    val videoAd: TTFullScreenVideoAd
) : HBVideoAd(adPlacement, adInfo, loadedTime) {
    private companion object {
        @Suppress("unused")
        const val TAG = "HBTTVideoAd"
    }

    override fun show(listener: HBVideoAdListener, activity: Activity) {
        // The interaction listener is registered before showFullScreenVideoAd is called, so the
        // show callback arrives at a listener that is already in place.
        videoAd.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                listener.onAdViewed()
                // The show time is stored per placement after the listener is told.
                HBTTAdHelper.setLastShowAdTime(adPlacement)
            }

            override fun onAdVideoBarClick() {
                listener.onAdClicked()
            }

            override fun onAdClose() {
                listener.onAdClose()
            }

            override fun onVideoComplete() {
                listener.onVideoComplete()
            }

            // A skip is not forwarded; the caller still gets onAdClose when the ad closes.
            override fun onSkippedVideo() {
            }
        })
        videoAd.showFullScreenVideoAd(activity)
    }
}
