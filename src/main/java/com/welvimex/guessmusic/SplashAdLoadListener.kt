package com.welvimex.guessmusic

import android.widget.FrameLayout
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.splash.HBSplashAd

/**
 * Splash load callback; action is passed on to hideSplashAdContainer on failure or dismissal.
 */
class SplashAdLoadListener(val activity: MainActivity, val action: (()-> Unit)?) : HBAdLoadListener<HBSplashAd> {

    override fun onFailed(message: String) {
        logd { "loadAd onFailed adPlacement: message: ${message}" }
        activity.hideSplashAdContainer(action)
    }

    override fun onSucceed(ad: HBSplashAd) {
        // If the container was already hidden, a late-arriving ad is dropped without being stored
        // or shown.
        if (activity.splashAdContainerHided) {
            return
        }
        // The ad is stored on the activity before showing so other activity code can reach it.
        activity.splashAdHasLoaded = true
        activity.splashAd = ad
        activity.splashAd?.let { splashAd ->
            splashAd.show(
                    activity.findViewById<FrameLayout>(R.id.splashAdContainer),
                    SplashAdListener(this, ad)
            )
        }
    }
}
