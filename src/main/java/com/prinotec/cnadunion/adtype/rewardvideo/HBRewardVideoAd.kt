/*
 * Abstract rewarded video ad built on HBBaseAd; it may keep a weak reference to an activity, show
 * needs a non-null Activity, and release does nothing unless overridden.
 */
package com.prinotec.cnadunion.adtype.rewardvideo

import android.app.Activity

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBBaseAd

import java.lang.ref.WeakReference

/**
 * attachedActivityRef is optional and weak, so holding the ad does not keep that activity alive.
 */
abstract class HBRewardVideoAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, val attachedActivityRef: WeakReference<Activity>? = null) : HBBaseAd(adPlacement, adInfo, loadedTime) {

    abstract fun show(listener: HBRewardVideoAdListener, activity: Activity)

    open fun release() {}
}
