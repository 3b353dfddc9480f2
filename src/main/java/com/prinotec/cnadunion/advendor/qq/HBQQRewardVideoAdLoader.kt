/*
 * Loads a reward video ad through the vendor SDK and passes its callbacks to the shared ad types.
 * loadAd checks that the SDK helper is initialised and that the context is an Activity. It then
 * builds a RewardVideoAD whose anonymous listener wraps it in an HBQQRewardVideoAd on load. Later
 * click, close, show, reward, completion and error events go to that wrapper. The wrapper exists
 * only after onADLoad, so the safe calls drop events that arrive earlier.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.content.Context

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.utils.logTT
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

import java.lang.ref.WeakReference

class HBQQRewardVideoAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) : HBBaseAdLoader<HBRewardVideoAd>(context, adPlacement, adInfo) {
    companion object {
        private const val TAG = "HBQQRewardVideoAdLoader"
    }

    /**
     * Held between loadAd and the SDK's onADLoad so the callback wraps this same instance. onError
     * sets it to null, so an onADLoad arriving after an error reports failure instead of wrapping.
     */
    private var rewardVideoAD: RewardVideoAD? = null

    override fun loadAd(listener: HBAdLoadListener<HBRewardVideoAd>, adParams: HBAdParams?) {
        "$adPlacement start loading ad".logTT()
        // Both guards fail synchronously through the listener before any SDK object is created, so
        // rewardVideoAD keeps whatever value it had.
        if (!HBQQAdHelper.inited) {
            "$adPlacement not init".logTT()
            listener.onFailed("$adPlacement not init")
            return
        }
        if (context !is Activity) {
            "$adPlacement context !is Activity".logTT()
            listener.onFailed("$adPlacement context !is Activity")
            return
        }
        rewardVideoAD = RewardVideoAD(context, adInfo.adId, object : RewardVideoADListener {
            // Wrapper for this load, created in onADLoad. Every other callback reaches it through
            // a safe call, so events before a successful load do nothing.
            var videoAD: HBQQRewardVideoAd? = null

            override fun onADClick() {
                videoAD?.onAdClicked()
            }

            override fun onADClose() {
                videoAD?.onAdClose()
            }

            override fun onADExpose() {
                // do nothing
            }

            override fun onADLoad() {
                "$adPlacement onADLoad".logTT()
                if (rewardVideoAD == null) {
                    listener.onFailed("$adPlacement rewardVideoAD == null")
                    return
                }
                // The loaded time is when the SDK reports the load, not when loadAd was called.
                // The context is held weakly so the wrapper does not keep the Activity alive.
                videoAD = HBQQRewardVideoAd(adPlacement, adInfo, System.currentTimeMillis(), rewardVideoAD!!, WeakReference(context))
                listener.onSucceed(videoAD!!)
            }

            override fun onADShow() {
                videoAD?.onAdViewed()
            }

            override fun onError(adError: AdError?) {
                "$adPlacement onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}".logTT()
                rewardVideoAD = null
                listener.onFailed("$adPlacement onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
                // If the error follows a successful load, both the load listener and the already
                // delivered wrapper are told of the failure.
                videoAD?.onAdFailed("${adPlacement} onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
            }

            override fun onReward() {
                videoAD?.onRewardVerify()
            }

            override fun onVideoCached() {
                // do nothing
            }

            override fun onVideoComplete() {
                videoAD?.onVideoComplete()
            }

        })
        // Starts the request; results arrive only through the listener above.
        rewardVideoAD?.loadAD()
    }
}
