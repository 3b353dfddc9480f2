/*
 * Wraps a loaded OneWay rewarded ad and acts as its own HBRewardVideoAdListener, passing each
 * callback to the listener given in show. show must be called with the same Activity the ad was
 * loaded with. Until show stores a listener, callbacks are dropped. A view also records the
 * placement's last-show time.
 */
package com.prinotec.cnadunion.advendor.oneway

import android.app.Activity
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import mobi.oneway.export.Ad.OWRewardedAd
import java.lang.ref.WeakReference

class HBOneWayRewardVideoAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, val owRewardedAd: OWRewardedAd, attachedActivityRef: WeakReference<Activity>) :
    HBRewardVideoAd(adPlacement, adInfo, loadedTime, attachedActivityRef), HBRewardVideoAdListener {

    /**
     * Null until show passes the Activity check; replaced on each successful show.
     */
    var listener: HBRewardVideoAdListener? = null

    override fun show(listener: HBRewardVideoAdListener, activity: Activity) {
        // A cleared reference, a missing reference or a different Activity all report onAdFailed
        // and return without showing.
        if (activity != attachedActivityRef?.get()) {
            listener.onAdFailed("HBOneWayRewardVideoAd $adPlacement activity !== attachedActivity")
            return
        }
        this.listener = listener
        owRewardedAd.show(activity)
    }


    /**
     * Destroys the underlying SDK ad object.
     */
    override fun release() {
        owRewardedAd.destory()
    }

    /**
     * Passes the event on first, then stores the current time; the time is stored even when no
     * listener is set.
     */
    override fun onAdViewed() {
        listener?.onAdViewed()

        // Remember when this placement was last shown
        HBOneWayAdHelper.setLastShowAdTime(adPlacement)
    }

    override fun onAdFailed(message: String) {
        listener?.onAdFailed(message)
    }

    override fun onVideoComplete() {
        listener?.onVideoComplete()
    }

    override fun onRewardVerify() {
        listener?.onRewardVerify()
    }

    override fun onAdClose() {
        listener?.onAdClose()
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
    }

    companion object {
        private const val TAG = "HBOneWayRewardVideoAd"
    }
}
