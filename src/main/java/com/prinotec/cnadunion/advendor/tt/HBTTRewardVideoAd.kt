/*
 * Wraps one loaded TT reward video ad and shows it, forwarding SDK playback events to an
 * HBRewardVideoAdListener. show() registers the interaction listener before calling
 * showRewardVideoAd, so events from this showing reach the caller. Views, clicks, closing,
 * completion, errors and verified rewards are forwarded. Skips are not.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener

class HBTTRewardVideoAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val videoAd: TTRewardVideoAd
) : HBRewardVideoAd(adPlacement, adInfo, loadedTime) {
    private companion object {
        const val TAG = "HBTTRewardVideoAd"
    }

    override fun show(listener: HBRewardVideoAdListener, activity: Activity) {
        videoAd.setRewardAdInteractionListener(object :
            TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                listener.onAdViewed()
                // The show time for this placement is recorded only when the SDK reports the ad as
                // shown.
                HBTTAdHelper.setLastShowAdTime(adPlacement)
            }

            // A click on the video bar is reported as an ordinary ad click.
            override fun onAdVideoBarClick() {
                listener.onAdClicked()
            }

            override fun onAdClose() {
                listener.onAdClose()
            }

            override fun onVideoComplete() {
                listener.onVideoComplete()
            }

            override fun onVideoError() {
                listener.onAdFailed("${HBTTRewardVideoAd.TAG} $adPlacement onVideoError")
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {
                // Only a verified reward is forwarded. The amount, name and error details are
                // dropped, and a failed verification reports nothing.
                if (rewardVerify) {
                    listener.onRewardVerify()
                }
            }

            // Skipping the video reports nothing to the listener.
            override fun onSkippedVideo() {
            }
        })

        // The video is shown on the given activity only after the interaction listener is in
        // place.
        videoAd.showRewardVideoAd(activity)
    }
}
