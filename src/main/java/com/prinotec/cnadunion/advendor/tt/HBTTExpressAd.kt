/*
 * Wraps one loaded TT native express ad and shows it inside a container the caller provides.
 * show() registers the interaction listener and, when an Activity is given, a dislike callback,
 * then starts rendering. The rendered view is put into the container only once the SDK reports
 * render success; clicks, shows and render failures are forwarded to the HBExpressAdListener.
 * release() detaches the listener before destroying the SDK ad.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener

class HBTTExpressAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val expressAd: TTNativeExpressAd
) : HBExpressAd(adPlacement, adInfo, loadedTime) {
    private companion object {
        const val TAG = "HBTTExpressAd"
    }

    override fun show(container: ViewGroup, listener: HBExpressAdListener, activity: Activity?) {
        expressAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                listener.onAdClicked()
            }

            override fun onAdShow(view: View, type: Int) {
                listener.onAdViewed()
                // The show time for this placement is recorded only when the SDK reports the ad as
                // shown, not on render success.
                HBTTAdHelper.setLastShowAdTime(adPlacement)
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                listener.onAdFailed("$adPlacement onRenderFail msg:$msg, code:$code")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                // Clearing first leaves the container holding only this ad's view, replacing
                // whatever was there.
                container.removeAllViews()
                container.addView(view)
            }
        })

        // The dislike callback needs an Activity; with a null activity no dislike handling is
        // registered.
        if (null != activity) {
            expressAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onSelected(position: Int, value: String) {
                    // Picking a dislike reason empties the container without notifying the
                    // listener.
                    container.removeAllViews()
                }

                override fun onCancel() {}

                override fun onRefuse() {}
            })
        }

        // Rendering starts only after both callbacks are registered; the view arrives later
        // through onRenderSuccess.
        expressAd.render()
    }

    override fun release() {
        expressAd.setExpressInteractionListener(null)
        expressAd.destroy()
    }
}
