/*
 * Wraps a loaded RewardVideoAD and relays its callbacks to the listener passed to show, which
 * stays stored afterwards; before show, every relay does nothing. show refuses any Activity that
 * is not the same instance held by attachedActivityRef and reports this through the given
 * listener. Otherwise it calls showAD. onAdViewed also records the show time through
 * HBQQAdHelper.setLastShowAdTime.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.qq.e.ads.rewardvideo.RewardVideoAD

import java.lang.ref.WeakReference

class HBQQRewardVideoAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val videoAd: RewardVideoAD,
    attachedActivityRef: WeakReference<Activity>
) : HBRewardVideoAd(adPlacement, adInfo, loadedTime,attachedActivityRef), HBRewardVideoAdListener {

    companion object {
        const val TAG = "HBQQRewardVideoAd"
    }

    private var listener: HBRewardVideoAdListener? = null

    override fun show(listener: HBRewardVideoAdListener, activity: Activity) {
        // The safe call means a null reference, or a garbage-collected Activity, fails the
        // identity check.
        if (activity !== attachedActivityRef?.get()) {
            listener.onAdFailed("$TAG $adPlacement activity !== attachedActivity")
            return
        }
        this.listener = listener
        videoAd.showAD()
    }

    override fun onAdClose() {
        listener?.onAdClose()
    }

    override fun onRewardVerify() {
        listener?.onRewardVerify()
    }

    override fun onAdViewed() {
        listener?.onAdViewed()
        HBQQAdHelper.setLastShowAdTime(adPlacement)
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
    }

    override fun onAdFailed(message: String) {
        listener?.onAdFailed(message)
    }

    override fun onVideoComplete() {
        listener?.onVideoComplete()
    }

}
