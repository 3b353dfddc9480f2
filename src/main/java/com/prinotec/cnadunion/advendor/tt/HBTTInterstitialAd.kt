/*
 * Shows one loaded TT interstitial express ad, giving up if rendering takes too long. show()
 * registers the interaction listener, starts render(), and posts a 3000 ms timeout on the handler.
 * Render success, render failure or ad show each clear the pending timeout. On render success the
 * ad is displayed over the given activity. If the timeout fires first, the listener is detached, a
 * failure is reported and the ad is released.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity
import android.os.Handler
import android.view.View

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener

class HBTTInterstitialAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val interstitialAd: TTNativeExpressAd
) : HBInterstitialAd(adPlacement, adInfo, loadedTime) {
    private companion object {
        const val TAG = "HBTTInterstitialAd"
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, and the
     * timeout runs on that thread.
     */
    private val handler: Handler = Handler()

    override fun show(listener: HBInterstitialAdListener, activity: Activity) {
        interstitialAd.setExpressInteractionListener(object: TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                listener.onAdClicked()
            }

            override fun onAdDismiss() {
                listener.onAdClosed()
            }

            override fun onAdShow(view: View, type: Int) {
                // The ad is visible, so any pending timeout is dropped before viewed is reported.
                handler.removeCallbacksAndMessages(null)
                listener.onAdViewed()
                HBTTAdHelper.setLastShowAdTime(adPlacement)
            }

            override fun onRenderFail(
                view: View?,
                msg: String?,
                code: Int
            ) {
                handler.removeCallbacksAndMessages(null)
                listener.onAdFailed("$adPlacement, msg:$msg, code:$code")
            }

            override fun onRenderSuccess(
                view: View?,
                width: Float,
                height: Float
            ) {
                handler.removeCallbacksAndMessages(null)
                // The ad is displayed only after rendering succeeds, over the activity passed to
                // show.
                interstitialAd.showInteractionExpressAd(activity)
            }
        })
        interstitialAd.render()
        // Give up if rendering has not finished within 3 seconds
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Detaching first keeps late SDK callbacks from reaching the listener after the
                // timeout has already reported failure.
                interstitialAd.setExpressInteractionListener(null)
                listener.onAdFailed("$adPlacement, Ad Render Timeout")
                // After a timeout the SDK ad is destroyed, so this object cannot be shown again.
                release()
            }
        }, 3000)
    }

    override fun release() {
        // Removing the pending timeout keeps it from firing after the ad has been destroyed.
        handler.removeCallbacksAndMessages(null)
        interstitialAd.setExpressInteractionListener(null)
        interstitialAd.destroy()
    }
}
