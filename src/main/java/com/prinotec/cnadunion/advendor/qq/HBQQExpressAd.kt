/*
 * Wraps an already loaded QQ native express view for display, and renders it only in the Activity
 * it was loaded for. The class is also its own HBExpressAdListener, so code holding it can call
 * onAdViewed, onAdFailed and onAdClicked. Those calls are relayed to the listener passed to show,
 * and views also record the last show time. release destroys the view and drops the listener.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.view.ViewGroup
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.utils.logD
import com.prinotec.cnadunion.utils.logE
import com.qq.e.ads.nativ.NativeExpressADView
import java.lang.ref.WeakReference

class HBQQExpressAd(
        adPlacement: String,
        adInfo: AdInfo,
        loadedTime: Long,
        private val expressAd: NativeExpressADView,
        private val attachedActivityRef: WeakReference<Activity>
) : HBExpressAd(adPlacement, adInfo, loadedTime), HBExpressAdListener {

    private companion object {
        const val TAG = "HBQQExpressAd"
    }

    private var listener: HBExpressAdListener? = null

    override fun show(container: ViewGroup, listener: HBExpressAdListener, activity: Activity?) {
        "$adPlacement try to show".logD(TAG)
        // This is an identity comparison. Once the weak reference is cleared, get() returns null,
        // so any non-null activity is rejected while a null activity passes.
        if (activity !== attachedActivityRef.get()) {
            listener.onAdFailed("HBQQExpressAd $adPlacement activity !== attachedActivity")
            "$adPlacement activity !== attachedActivity".logE(TAG)
            return
        }
        // The listener is stored before render, so callbacks raised during rendering reach it.
        // Before show, relayed calls go nowhere.
        this.listener = listener
        container.removeAllViews()
        container.addView(expressAd)
        expressAd.render()
    }

    override fun release() {
        expressAd.destroy()
        // After release, relayed callbacks are silently dropped because the listener is null.
        listener = null
    }

    override fun onAdViewed() {
        listener?.onAdViewed()
        "$adPlacement onAdViewed".logD(TAG)
        HBQQAdHelper.setLastShowAdTime(adPlacement)
    }

    override fun onAdFailed(message: String) {
        listener?.onAdFailed("HBQQExpressAd $adPlacement onAdFailed message:$message")
        "$adPlacement onAdFailed message:$message".logE(TAG)
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
        "$adPlacement onAdClicked".logD(TAG)
    }
}
