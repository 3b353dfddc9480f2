package com.welvimex.guessmusic

import android.widget.Toast
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnframework.analytics.HBAnalytics

/**
 * Load callback for a reward video; on success it shows the ad, and verifyAndCloseListener runs
 * only after a verified reward and a close.
 */
class RewardVideoLoadListener (
        val activity: MainActivity,
        val adPlacement: String,
        val desc: String,
        val verifyAndCloseListener: (()->Unit)?): HBAdLoadListener<HBRewardVideoAd> {

    override fun onFailed(message: String) {
        logd { "RewardVideo onFailed message:${message}" }
        // Load failure only logs the generic "ad" event, since no ad exists yet to name a vendor.
        Toast.makeText(activity, "视频播放失败，请稍后重试。", Toast.LENGTH_LONG).show()
        HBAnalytics.logEvent(activity, "ad", adPlacement, "${desc}_error")
    }

    override fun onSucceed(ad: HBRewardVideoAd) {
        ad.show(RewardVideoPlayListener(this, ad), activity)
    }
}
