/*
 * Loads one OneWay feed ad for an express placement and returns it wrapped as an
 * HBOneWayExpressAd. The load is refused early when HBOneWayAdHelper has not been initialised. SDK
 * errors and empty results become onFailed messages that include the placement.
 */
package com.prinotec.cnadunion.advendor.oneway

import android.content.Context
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import mobi.oneway.export.Ad.OWFeedAd
import mobi.oneway.export.AdListener.feed.OWFeedAdListener
import mobi.oneway.export.enums.OnewaySdkError
import mobi.oneway.export.feed.IFeedAd

class HBOneWayExpressAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) : HBBaseAdLoader<HBExpressAd>(context, adPlacement, adInfo) {

    override fun loadAd(listener: HBAdLoadListener<HBExpressAd>, adParams: HBAdParams?) {

        // Fails synchronously, before any SDK call, while init has not run.
        if (!HBOneWayAdHelper.inited) {
            listener.onFailed("$adPlacement not init")
            return
        }

        // The SDK ad is built from adInfo.adId; the result arrives asynchronously through this
        // listener.
        OWFeedAd(context, adInfo.adId).load(object : OWFeedAdListener {
            override fun onAdLoad(feedAds: MutableList<IFeedAd>?) {
                // A null list and an empty list both fail. When several ads arrive, only the first
                // is wrapped, stamped with the current time as its loaded time.
                if (feedAds.isNullOrEmpty()) {
                    listener.onFailed("HBOneWayExpressAdLoader feedAds.isNullOrEmpty()")
                    return
                }
                listener.onSucceed(HBOneWayExpressAd(adPlacement, adInfo, System.currentTimeMillis(), feedAds.first()))
            }

            // Either argument may be null; the message then shows "null" in its place.
            override fun onError(onewaySdkError: OnewaySdkError?, msg: String?) {
                listener.onFailed("$adPlacement onError, onewaySdkError:${onewaySdkError?.name}, msg:${msg}")
            }
        })
    }

    companion object {
        private const val TAG = "HBOneWayExpressAdLoader"
    }
}
