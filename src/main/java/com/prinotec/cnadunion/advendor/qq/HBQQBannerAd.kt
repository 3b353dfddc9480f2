/*
 * Shows a QQ unified banner. No ad is fetched before show, which builds a fresh UnifiedBannerView
 * in the given Activity, makes it the container's only child and then starts loading it. SDK
 * callbacks are relayed to the caller's banner listener, and an exposure also records the
 * placement's last show time through HBQQAdHelper. release destroys the view.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.banner.HBBannerAd
import com.prinotec.cnadunion.adtype.banner.HBBannerAdListener
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import com.prinotec.cnadunion.utils.logD
import com.prinotec.cnadunion.utils.logE

class HBQQBannerAd(
    adPlacement: String,
    loadedTime: Long,
    adInfo: AdInfo
) : HBBannerAd(
    adPlacement, adInfo, loadedTime
) {

    private companion object {
        const val TAG = "HBQQBannerAd"
    }

    private var bannerView: UnifiedBannerView? = null

    override fun show(
        container: ViewGroup,
        listener: HBBannerAdListener,
        activity: Activity?
    ) {
        // Without an Activity nothing is created and the listener receives no callback at all.
        if (activity == null) return
        // Calling show again destroys the previous view first, so each instance holds at most one
        // banner view.
        bannerView?.destroy()
        bannerView = UnifiedBannerView(activity, adInfo.adId, object : UnifiedBannerADListener {
            override fun onNoAD(adError: AdError?) {
                "$adPlacement onNoAD errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}".logE(TAG)
                // A no-fill only surfaces here, at show time, because the loader reports success
                // without fetching anything.
                listener.onAdFailed("HBQQBannerAd onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
            }

            override fun onADReceive() {
                "$adPlacement onADReceive".logD(TAG)
            }

            override fun onADOpenOverlay() {
                "$adPlacement onADOpenOverlay".logD(TAG)
            }

            override fun onADCloseOverlay() {
                "$adPlacement onADCloseOverlay".logD(TAG)
            }

            override fun onADExposure() {
                "$adPlacement onADExposure".logD(TAG)
                listener.onAdViewed()
                HBQQAdHelper.setLastShowAdTime(adPlacement)
            }

            override fun onADClicked() {
                "$adPlacement onADClicked".logD(TAG)
                listener.onAdClicked()
            }

            override fun onADLeftApplication() {
                "$adPlacement onADLeftApplication".logD(TAG)
            }

            override fun onADClosed() {
                "$adPlacement onADClosed".logD(TAG)
                listener.onAdClosed()
            }
        })
        // Clearing the container first leaves the banner as its only child.
        container.removeAllViews()
        container.addView(bannerView)
        // The load starts only after the view is attached to the container.
        bannerView?.loadAD()
    }

    override fun release() {
        bannerView?.destroy()
        bannerView = null
    }

    /**
     * Scales dp by the screen density, for example 50 dp at density 3.0 gives 150 px.
     */
    private fun dp2Px(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }
}
