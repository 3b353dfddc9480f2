/*
 * Loads a OneWay rewarded video ad for a placement and passes it to the load listener once the SDK
 * reports it ready. loadAd first checks that the OneWay helper is initialised and that the context
 * is an Activity, then builds an OWRewardedAd with an anonymous listener and starts the load. That
 * listener keeps the wrapper it builds in onAdReady and forwards later show, click, close, finish
 * and error callbacks to it. The SDK object lives in a field that both loadAd and the listener
 * read and write.
 */
package com.prinotec.cnadunion.advendor.oneway

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.utils.logD
import com.prinotec.cnadunion.utils.logE
import java.lang.ref.WeakReference
import mobi.oneway.export.Ad.OWRewardedAd
import mobi.oneway.export.AdListener.OWRewardedAdListener
import mobi.oneway.export.enums.OnewayAdCloseType
import mobi.oneway.export.enums.OnewaySdkError

class HBOneWayRewardVideoAdLoader(
    context: Context,
    adPlacement: String,
    adInfo: AdInfo
) : HBBaseAdLoader<HBRewardVideoAd>(context, adPlacement, adInfo) {

    private companion object {
        const val TAG = "HBOneWayRewardVideoAdLoader"
    }

    private var owRewardedAd: OWRewardedAd? = null

    /**
     * The suppression is needed because TAG is longer than the 23 characters Android Lint allows
     * for log tags.
     */
    @SuppressLint("LongLogTag")
    override fun loadAd(listener: HBAdLoadListener<HBRewardVideoAd>, adParams: HBAdParams?) {
        "$adPlacement start loading ad".logD(TAG)
        if (!HBOneWayAdHelper.inited) {
            "$adPlacement not init".logE(TAG)
            listener.onFailed("$adPlacement not init")
            return
        }
        if (context !is Activity) {
            "$adPlacement context !is Activity".logE(TAG)
            listener.onFailed("$adPlacement context !is Activity")
            return
        }
        // The callbacks read the owRewardedAd field rather than a local, so they see whatever the
        // field holds when they fire, including null after onSdkError.
        owRewardedAd = OWRewardedAd(context, adInfo.adId, object : OWRewardedAdListener {
            // Stays null until onAdReady passes its check, so show, click, close and finish events
            // that come before that are ignored.
            private var videoAD: HBOneWayRewardVideoAd? = null
            override fun onAdReady() {
                "$adPlacement onAdReady".logD(TAG)
                // The `!= true` test fails the load both when isReady is false and when the field
                // is null.
                if (owRewardedAd == null || owRewardedAd?.isReady != true) {
                    listener.onFailed("$adPlacement owRewardedAd == null || owRewardedAd?.isReady != true")
                    return
                }
                // The Activity is held only weakly by the wrapper, and the current time is stamped
                // as its load time.
                videoAD = HBOneWayRewardVideoAd(adPlacement, adInfo, System.currentTimeMillis(), owRewardedAd!!, WeakReference(context))
                listener.onSucceed(videoAD!!)
            }

            override fun onAdShow(tag: String?) {
                "$adPlacement onAdShow".logD(TAG)
                videoAD?.onAdViewed()
            }

            override fun onAdClose(tag: String?, onewayVideoCloseType: OnewayAdCloseType?) {
                "$adPlacement onAdClose".logD(TAG)
                videoAD?.onAdClose()
            }

            override fun onAdClick(tag: String?) {
                "$adPlacement onAdClick".logD(TAG)
                videoAD?.onAdClicked()
            }

            override fun onAdFinish(tag: String?, type: OnewayAdCloseType?, sessionId: String?) {
                "$adPlacement onAdFinish".logD(TAG)
                // Every finish callback counts as both a completed video and a verified reward,
                // whatever close type is passed.
                videoAD?.onVideoComplete()
                videoAD?.onRewardVerify()
            }

            override fun onSdkError(onewaySdkError: OnewaySdkError?, string: String?) {
                "$adPlacement OneWay onSdkError onewaySdkError:${onewaySdkError?.name}, string:$string".logE(TAG)
                // The ad is destroyed and the field cleared before notifying, so a later onAdReady
                // from this instance fails the ready check. The load listener is told only while
                // no ad has been handed to it.
                owRewardedAd?.destory()
                owRewardedAd = null
                if (videoAD == null) listener.onFailed("$adPlacement OneWay onSdkError onewaySdkError:${onewaySdkError?.name}, string:$string")
                videoAD?.onAdFailed("$adPlacement OneWay onSdkError onewaySdkError:${onewaySdkError?.name}, string:$string")
            }
        })
        // Loading starts only after the listener is attached and the field is assigned, so
        // onAdReady can always read the new instance.
        owRewardedAd?.loadAd()
    }
}
