/*
 * Base type for video ads shown in an Activity. The optional weak Activity reference lets
 * subclasses check which Activity to show in without keeping it alive.
 */
package com.prinotec.cnadunion.adtype.video

import android.app.Activity
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd
import java.lang.ref.WeakReference

abstract class HBVideoAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, val attachedActivityRef: WeakReference<Activity>? = null) :
    HBBaseAd(adPlacement, adInfo, loadedTime) {

    abstract fun show(listener: HBVideoAdListener, activity: Activity)
}
