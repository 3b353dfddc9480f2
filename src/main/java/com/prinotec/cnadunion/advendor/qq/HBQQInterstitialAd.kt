/*
 * Wraps a loaded UnifiedInterstitialAD and relays its events to the listener given in show. show
 * only proceeds for the exact Activity instance held by attachedActivityRef. It then arms a 3000
 * ms timeout that reports failure and releases the ad, unless onAdViewed or onAdFailed cancels it
 * first.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.os.Handler

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

import java.lang.ref.WeakReference

class HBQQInterstitialAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val interstitialAd: UnifiedInterstitialAD,
    private val attachedActivityRef: WeakReference<Activity>
) : HBInterstitialAd(adPlacement, adInfo, loadedTime), HBInterstitialAdListener {

    companion object {
        const val TAG = "HBQQInterstitialAd"
    }

    private var listener: HBInterstitialAdListener? = null
    /**
     * Handler() with no Looper binds to the creating thread's Looper, so the wrapper must be
     * constructed on a thread that has one.
     */
    private val handler = Handler()

    override fun show(listener: HBInterstitialAdListener, activity: Activity) {
        // Uses an identity comparison, so a different Activity, or one that has been
        // garbage-collected, fails without showing.
        if (activity !== attachedActivityRef.get()) {
            listener.onAdFailed("$TAG $adPlacement activity !== attachedActivity")
            return
        }
        this.listener = listener
        interstitialAd.show()
        // 展示超时未回调则视为渲染失败
        handler.postDelayed({
            this.listener?.onAdFailed("$adPlacement, Ad Render Timeout")
            this.listener = null
            release()
        }, 3000L)
    }

    override fun onAdViewed() {
        handler.removeCallbacksAndMessages(null)
        listener?.onAdViewed()
        HBQQAdHelper.setLastShowAdTime(adPlacement)
    }

    override fun onAdClosed() {
        listener?.onAdClosed()
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
    }

    override fun onAdFailed(message: String) {
        handler.removeCallbacksAndMessages(null)
        listener?.onAdFailed(message)
    }

    override fun release() {
        // Clears the pending timeout before destroying the SDK ad, so the timeout cannot fire on a
        // destroyed ad.
        handler.removeCallbacksAndMessages(null)
        interstitialAd.destroy()
        listener = null
    }

}
