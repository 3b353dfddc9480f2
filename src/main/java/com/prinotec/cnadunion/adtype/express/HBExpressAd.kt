/*
 * Abstract express ad built on HBBaseAd; a subclass draws it into a container, reports to an
 * HBExpressAdListener, and is freed through release.
 */
package com.prinotec.cnadunion.adtype.express

import android.app.Activity
import android.view.ViewGroup

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd

abstract class HBExpressAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long) : HBBaseAd(adPlacement, adInfo, loadedTime) {

    /**
     * The activity argument defaults to null, so callers can leave it out.
     */
    abstract fun show(container: ViewGroup, listener: HBExpressAdListener, activity: Activity? = null)

    abstract fun release()
}
