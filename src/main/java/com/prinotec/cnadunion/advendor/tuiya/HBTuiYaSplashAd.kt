/*
 * Places an already loaded Fox splash ad inside a caller's container and relays click, dismiss and
 * view events to the listener passed to show; a view also records the placement's last show time.
 * show must come before those events, because until then the listener is null and the events are
 * dropped.
 */
package com.prinotec.cnadunion.advendor.tuiya

import android.view.ViewGroup
import android.widget.ImageView
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener
import com.lechuan.midunovel.view.holder.FoxSplashAd

class HBTuiYaSplashAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val foxSplashAd: FoxSplashAd
) : HBSplashAd(adPlacement, adInfo, loadedTime), HBSplashAdListener {
    companion object {
        private const val TAG = "HBTuiYaSplashAd"
    }

    private var listener: HBSplashAdListener? = null

    override fun show(container: ViewGroup, listener: HBSplashAdListener) {
        container.removeAllViews()
        foxSplashAd.setScaleType(ImageView.ScaleType.FIT_XY)
        foxSplashAd.setCountTtime(5)
        this.listener = listener
        // If the SDK has no view, nothing is added and the listener is told the splash was
        // dismissed with type OTHER.
        if (foxSplashAd.view == null) {
            this.listener?.onAdDismissed(HBSplashAdListener.DismissedType.OTHER, "tuiya foxSplashAd.view == null")
        } else {
            // A view can have only one parent, so its current parent is cleared before addView,
            // which would otherwise throw.
            if (foxSplashAd.view.parent != null) {
                (foxSplashAd.view.parent as ViewGroup).removeAllViews()
            }
            container.addView(foxSplashAd.view)
        }
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
    }

    override fun onAdDismissed(dismissedType: HBSplashAdListener.DismissedType, message: String) {
        listener?.onAdDismissed(dismissedType, message)
    }

    override fun onAdViewed() {
        listener?.onAdViewed()
        HBTuiYaAdHelper.setLastShowAdTime(adPlacement)
    }
}
