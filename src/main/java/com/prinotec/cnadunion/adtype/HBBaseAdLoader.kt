/*
 * Base vendor loader bound to one placement and ad info; loadAd reports its outcome through the
 * listener.
 */
package com.prinotec.cnadunion.adtype

import android.content.Context
import com.prinotec.cnadunion.AdInfo

abstract class HBBaseAdLoader<T : HBBaseAd>(
    val context: Context,
    val adPlacement: String,
    val adInfo: AdInfo
) {
    abstract fun loadAd(listener: HBAdLoadListener<T>, adParams: HBAdParams? = null)
}
