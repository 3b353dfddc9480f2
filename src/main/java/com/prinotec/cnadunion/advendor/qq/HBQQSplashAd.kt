/*
 * Splash ad that is both fetched and shown at show time. show creates a new SplashAD for the ad
 * id, calls fetchAndShowIn on the container and maps the SDK callbacks onto HBSplashAdListener. No
 * SDK object is kept between calls, so each show call starts a fresh request.
 */
package com.prinotec.cnadunion.advendor.qq

import android.content.Context
import android.view.ViewGroup

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.prinotec.cnadunion.utils.logTT

class HBQQSplashAd(
    adPlacement: String,
    adInfo: AdInfo,
    loadedTime: Long,
    val context: Context
) : HBSplashAd(adPlacement, adInfo, loadedTime) {

    companion object {
        private const val TAG = "HBQQSplashAd"
    }

    override fun show(container: ViewGroup, listener: HBSplashAdListener) {
        SplashAD(context, adInfo.adId, object : SplashADListener {
            override fun onADDismissed() {
                listener.onAdDismissed(HBSplashAdListener.DismissedType.OTHER, "onADDismissed")
                "$adPlacement onADDismissed".logTT()
            }

            // A failed fetch is reported as a dismissal of type ERROR rather than a separate
            // failure callback, so callers see both outcomes in onAdDismissed.
            override fun onNoAD(adError: AdError?) {
                listener.onAdDismissed(
                    HBSplashAdListener.DismissedType.ERROR,
                    "onNoAD errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}"
                )
                "$adPlacement onNoAD errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}".logTT()
            }

            override fun onADPresent() {
                listener.onAdViewed()
                "$adPlacement onADPresent".logTT()
            }

            override fun onADClicked() {
                listener.onAdClicked()
                "$adPlacement onADClicked".logTT()
            }

            override fun onADTick(millisUntilFinished: Long) {
                "$adPlacement onADTick millisUntilFinished:$millisUntilFinished".logTT()
            }

            // The placement's last-show time is stored on exposure, not on onADPresent, through
            // the shared helper.
            override fun onADExposure() {
                "$adPlacement onADExposure".logTT()
                HBQQAdHelper.setLastShowAdTime(adPlacement)
            }

            // The load happens inside fetchAndShowIn, so only a log line is written here.
            override fun onADLoaded(expireTimestamp: Long) {
                "$adPlacement onADLoaded".logTT()
            }
        }).fetchAndShowIn(container)
    }


}
