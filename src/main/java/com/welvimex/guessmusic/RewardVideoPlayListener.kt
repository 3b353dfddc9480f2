/*
 * Tracks one rewarded video through its lifecycle, logging every callback to analytics and paying
 * out through the loader only when the ad network has verified the reward. Event actions are
 * prefixed with the loader's desc, so a desc of "hint" produces actions such as "hint_clicked" or
 * "hint_reward_verify". Each one is logged under both a vendor-specific "ad_<vendor>" category and
 * the generic "ad" category. The listener keeps one piece of state, adVerify. onRewardVerify sets
 * it, and onAdClose reads it, so the reward callback depends on verification arriving before the
 * close.
 */
package com.welvimex.guessmusic

import android.widget.Toast
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.prinotec.cnframework.analytics.HBAnalytics

class RewardVideoPlayListener(private val loader: RewardVideoLoadListener, private val ad: HBRewardVideoAd) : HBRewardVideoAdListener {

    /**
     * Starts false for each new listener and is never reset, so one listener should serve only one
     * playback.
     */
    var adVerify = false

    override fun onAdClicked() {
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "${loader.desc}_clicked")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "${loader.desc}_clicked")
    }

    override fun onAdClose() {
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "${loader.desc}_closed")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "${loader.desc}_closed")
        // Closing the ad without a verified reward (for example, skipping early) logs the close
        // but grants nothing.
        if (adVerify) {
            loader.verifyAndCloseListener?.invoke()
        }
    }

    override fun onAdFailed(message: String) {
        logd { "RewardVideo onAdFailed message:${message}" }
        // Unlike the interstitial listener, a failure here shows a long toast telling the user
        // that playback failed and to retry, and it calls no loader callback.
        Toast.makeText(loader.activity, "视频播放失败，请稍后重试。", Toast.LENGTH_LONG).show()
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "${loader.desc}_error")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "${loader.desc}_error")
    }

    override fun onAdViewed() {
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "${loader.desc}_viewed")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "${loader.desc}_viewed")
    }

    override fun onRewardVerify() {
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "${loader.desc}_reward_verify")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "${loader.desc}_reward_verify")
        adVerify = true
    }

    override fun onVideoComplete() {
        HBAnalytics.logEvent(loader.activity, "ad_${ad.adInfo.adVendorTypeName}", loader.adPlacement, "${loader.desc}_completed")
        HBAnalytics.logEvent(loader.activity, "ad", loader.adPlacement, "${loader.desc}_completed")
    }
}
