/*
 * Wraps a loaded Fox native Ad as an interstitial and relays the SDK events that the loader
 * forwards to the listener passed to show. show checks the activity, starts the SDK ad and sets a
 * 3 second timeout on the handler. onAdViewed or onAdFailed cancel that timeout; if neither comes
 * first, the timeout reports a failure and releases the ad. A successful view also records the
 * placement's last show time.
 */
package com.prinotec.cnadunion.advendor.tuiya

import android.app.Activity
import android.os.Handler
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener
import com.lechuan.midunovel.nativead.Ad
import java.lang.ref.WeakReference

class HBTuiYaInterstitialAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val interstitialAd: Ad,
    private val attachedActivityRef: WeakReference<Activity>
) : HBInterstitialAd(adPlacement, adInfo, loadedTime), HBInterstitialAdListener {
    companion object {
        private const val TAG = "HBTuiYaInterstitialAd"
    }

    private var listener: HBInterstitialAdListener? = null

    /**
     * Bound to the Looper of the thread that builds the wrapper, so the timeout runs on that
     * thread; each exit path clears all of its pending callbacks.
     */
    private val handler = Handler()

    override fun onAdClicked() {
        listener?.onAdClicked()
    }

    override fun onAdClosed() {
        listener?.onAdClosed()
    }

    override fun onAdFailed(message: String) {
        handler.removeCallbacksAndMessages(null)
        listener?.onAdFailed(message)
    }

    override fun onAdViewed() {
        handler.removeCallbacksAndMessages(null)
        listener?.onAdViewed()
        HBTuiYaAdHelper.setLastShowAdTime(adPlacement)
    }

    override fun release() {
        handler.removeCallbacksAndMessages(null)
        interstitialAd.destroy()
        listener = null
    }

    override fun show(listener: HBInterstitialAdListener, activity: Activity) {
        // Compares by identity with the activity the ad was loaded with; a different or already
        // collected activity fails without showing the ad.
        if (activity !== attachedActivityRef.get()) {
            listener.onAdFailed("HBTuiYaInterstitialAd $adPlacement activity !== attachedActivity")
            return
        }
        this.listener = listener
        interstitialAd.show()


        // 3s内未展示则回调超时并释放广告对象
        handler.postDelayed(object : Runnable{
            override fun run() {
                this@HBTuiYaInterstitialAd.listener?.onAdFailed("$adPlacement, Ad Render Timeout")
                this@HBTuiYaInterstitialAd.listener = null
                release()
            }
        }, 3000L)
    }
}
