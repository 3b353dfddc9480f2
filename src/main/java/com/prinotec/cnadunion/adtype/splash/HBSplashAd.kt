/*
 * Base type for splash ads: a loaded ad is shown into a caller's ViewGroup and reports events to
 * an HBSplashAdListener.
 */
package com.prinotec.cnadunion.adtype.splash

import android.view.ViewGroup
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd

abstract class HBSplashAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long) : HBBaseAd(adPlacement, adInfo, loadedTime) {

    abstract fun show(container: ViewGroup, listener: HBSplashAdListener)
}
