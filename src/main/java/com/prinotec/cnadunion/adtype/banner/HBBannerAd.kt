/*
 * Abstract banner ad built on HBBaseAd; a subclass draws it into a caller-supplied container and
 * frees it through release.
 */
package com.prinotec.cnadunion.adtype.banner

import android.app.Activity
import android.view.ViewGroup

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd

abstract class HBBannerAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long) : HBBaseAd(adPlacement, adInfo, loadedTime) {

    /**
     * The activity argument defaults to null, so callers can leave it out.
     */
    abstract fun show(container: ViewGroup, listener: HBBannerAdListener, activity: Activity? = null)

    abstract fun release()
}
