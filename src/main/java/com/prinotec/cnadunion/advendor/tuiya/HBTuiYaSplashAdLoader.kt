/*
 * Loads a splash ad from the Fox SDK for the slot in adInfo and relays the SDK's callbacks to the
 * program's load listener and to the splash ad wrapper. The ad id is first parsed into a numeric
 * slot id, and parse failures end the load at once. When splashAdSuccess delivers a non-null
 * FoxSplashAd, it is wrapped in an HBTuiYaSplashAd and handed to onSucceed. Later exposure, click
 * and close callbacks go to that wrapper as viewed, clicked or dismissed events. Failure callbacks
 * notify the listener and, if a wrapper exists, dismiss it with ERROR or TIME_OVER.
 */
package com.prinotec.cnadunion.advendor.tuiya

import android.content.Context

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener
import com.prinotec.cnadunion.utils.reportException
import com.lechuan.midunovel.view.holder.FoxNativeAdHelper
import com.lechuan.midunovel.view.holder.FoxNativeSplashHolder
import com.lechuan.midunovel.view.holder.FoxSplashAd

class HBTuiYaSplashAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) : HBBaseAdLoader<HBSplashAd>(context, adPlacement, adInfo) {
    override fun loadAd(listener: HBAdLoadListener<HBSplashAd>, adParams: HBAdParams?) {
        // The ad id must parse as an Int. For example, "12345" becomes 12345, while "abc" throws,
        // is reported, reaches listener.onFailed, and the SDK is never called.
        val slotId = try {
            adInfo.adId.toInt()
        } catch (e: Exception) {
            e.reportException()
            listener.onFailed("slotId is not number")
            return
        }

        // Each loadAd call creates its own anonymous listener, so splashAd belongs to a single
        // load and stays null until splashAdSuccess sets it.
        FoxNativeAdHelper.getNativeSplashHolder().loadSplashAd(slotId, object : FoxNativeSplashHolder.LoadSplashAdListener {
            // Set once the ad is received; later callbacks are forwarded to it
            var splashAd: HBTuiYaSplashAd? = null

            // Intentionally empty, because the usable ad only arrives through splashAdSuccess.
            override fun onReceiveAd() {
            }

            // Before splashAdSuccess, splashAd is null, so only the load listener hears of the
            // failure.
            override fun onLoadFailed() {
                listener.onFailed("$adPlacement onLoadFailed")
                splashAd?.onAdDismissed(HBSplashAdListener.DismissedType.ERROR, "$adPlacement onLoadFailed")
            }

            // User-driven closes, here and in onCloseClick, map to a SKIP dismissal.
            override fun onAdActivityClose(data: String?) {
                splashAd?.onAdDismissed(HBSplashAdListener.DismissedType.SKIP, "$adPlacement onAdActivityClose data:$data")
            }

            override fun onAdExposure() {
                splashAd?.onAdViewed()
            }

            override fun onAdClick() {
                splashAd?.onAdClicked()
            }

            override fun onError(errorBody: String?) {
                listener.onFailed("$adPlacement onError errorBody:$errorBody")
                splashAd?.onAdDismissed(HBSplashAdListener.DismissedType.ERROR, "$adPlacement onError errorBody:$errorBody")
            }

            // A timeout is the only case reported as TIME_OVER rather than ERROR.
            override fun onTimeOut() {
                listener.onFailed("$adPlacement onTimeOut")
                splashAd?.onAdDismissed(HBSplashAdListener.DismissedType.TIME_OVER, "$adPlacement onTimeOut")
            }

            override fun onCloseClick() {
                splashAd?.onAdDismissed(HBSplashAdListener.DismissedType.SKIP, "$adPlacement onCloseClick")
            }

            override fun onFailedToReceiveAd() {
                listener.onFailed("$adPlacement onFailedToReceiveAd")
                splashAd?.onAdDismissed(HBSplashAdListener.DismissedType.ERROR, "$adPlacement onFailedToReceiveAd")
            }

            // A null ad counts as a failed load, and splashAd stays null so later callbacks are
            // ignored.
            override fun splashAdSuccess(foxSplashAd: FoxSplashAd?) {
                if (foxSplashAd == null) {
                    listener.onFailed("$adPlacement splashAdSuccess foxSplashAd == null")
                    return
                }

                // The current wall-clock time in milliseconds is passed to the wrapper along with
                // the SDK ad.
                splashAd = HBTuiYaSplashAd(adPlacement, adInfo, System.currentTimeMillis(), foxSplashAd)
                // splashAd is a mutable property, so Kotlin cannot smart-cast it after the
                // assignment, and !! is needed.
                listener.onSucceed(splashAd!!)
            }
        }
        )
    }

    private companion object {
        const val TAG = "HBTuiYaSplashAdLoader"
    }
}
