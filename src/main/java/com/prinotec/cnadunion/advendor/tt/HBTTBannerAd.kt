/*
 * Wraps a loaded express banner from the ad SDK for display. show attaches an interaction
 * listener, adds a dislike callback when an Activity is given, then calls render. The rendered
 * view is put into the container only when rendering succeeds. release clears the listener and
 * then destroys the ad.
 */
package com.prinotec.cnadunion.advendor.tt

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.banner.HBBannerAd
import com.prinotec.cnadunion.adtype.banner.HBBannerAdListener
import com.prinotec.cnadunion.utils.logTT

class HBTTBannerAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    private val bannerAd: TTNativeExpressAd
) : HBBannerAd(adPlacement, adInfo, loadedTime) {
    companion object {
        private const val TAG = "HBTTBannerAd"
    }

    override fun release() {
        // Clearing first replaces the listener object that captured the caller's listener and
        // container before the ad is destroyed.
        bannerAd.setExpressInteractionListener(null)
        bannerAd.destroy()
    }

    override fun show(container: ViewGroup, listener: HBBannerAdListener, activity: Activity?) {
        // Listeners are set before render at the end of show, because the render outcome is
        // delivered through onRenderSuccess or onRenderFail.
        bannerAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                "$adPlacement onAdClicked".logTT()
                listener.onAdClicked()
            }

            override fun onAdShow(view: View, type: Int) {
                "$adPlacement onAdShow".logTT()
                listener.onAdViewed()
                // The last-show time is recorded when the SDK reports the banner shown, keyed by
                // placement in the shared helper.
                HBTTAdHelper.setLastShowAdTime(adPlacement)
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                "$adPlacement onRenderFail msg:$msg, code:$code".logTT()
                listener.onAdFailed("$adPlacement onRenderFail msg:$msg, code:$code")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                // Clearing first means a re-render replaces any earlier banner view instead of
                // stacking views in the container.
                container.removeAllViews()
                container.addView(view)
                "$adPlacement onRenderSuccess width:$width, height:$height".logTT()
            }

        })
        // Without an Activity no dislike callback is set, so this class never reaches onAdClosed.
        if (activity != null) {
            bannerAd.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                // Picking a dislike option empties the container and reports a close. Cancel and
                // refuse leave the banner in place.
                override fun onSelected(position: Int, value: String) {
                    container.removeAllViews()
                    listener.onAdClosed()
                }

                override fun onCancel() {

                }

                override fun onRefuse() {

                }
            })
        }
        bannerAd.render()
    }
}
