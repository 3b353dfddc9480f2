/*
 * Renders a OneWay feed ad into a host container using a local layout, and reports its exposure
 * and clicks. show replaces whatever the container held. It then fills the icon, the main image
 * and the title from the feed ad, and registers the container with the SDK so the SDK can track
 * the view. release has nothing to free here.
 */
package com.prinotec.cnadunion.advendor.oneway

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.R
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener
import mobi.oneway.export.feed.IFeedAd

class HBOneWayExpressAd(adPlacement: String, adInfo: AdInfo, loadedTime: Long, val expressAd: IFeedAd) : HBExpressAd(adPlacement, adInfo, loadedTime) {

    override fun show(container: ViewGroup, listener: HBExpressAdListener, activity: Activity?) {
        // Clearing first means repeated show calls leave only the newest ad view in the container.
        container.removeAllViews()
        // The inflater comes from the container's context; if it cannot be obtained, nativeView
        // and all three looked-up views are null.
        val nativeView = (container.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)?.inflate(R.layout.oneway_express_ad_layout, null)
        val iconImageView: ImageView? = nativeView?.findViewById(R.id.iconImageView)
        val descImageView: ImageView? = nativeView?.findViewById(R.id.descImageView)
        val titleTextView: TextView? = nativeView?.findViewById(R.id.titleTextView)

        // The Glide load is skipped for an empty icon URL; DiskCacheStrategy.ALL caches both the
        // original and the resized image on disk.
        if (expressAd.iconImage.isNotEmpty()) {
            Glide.with(container.context)
                .load(expressAd.iconImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iconImageView!!)
        }
        // Only the first image is shown; an empty list or an empty first URL leaves descImageView
        // untouched.
        if (expressAd.images.isNotEmpty() && expressAd.images.first().isNotEmpty()) {
            Glide.with(container.context)
                .load(expressAd.images.first())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(descImageView!!)
        }
        titleTextView!!.text = expressAd.title
        container.addView(nativeView)

        // Exposure and click detection are handed to the SDK through the container. Each event is
        // passed to the caller's listener, and its IFeedAd argument is ignored.
        expressAd.handleAdEvent(container, object : OWFeedAdEventListener {
            override fun onExposured(expressAd: IFeedAd?) {
                listener.onAdViewed()
            }

            override fun onClicked(expressAd: IFeedAd?) {
                listener.onAdClicked()
            }
        })
    }

    override fun release() {
    }

    companion object {
        private const val TAG = "HBOneWayExpressAd"
    }
}
