package com.welvimex.guessmusic.modules.music

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnframework.analytics.HBAnalytics
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.R

/**
 * Shows the get-reward express ad in the reward dialog's ad container and hands the ad to the
 * dialog, which releases it when dismissed. Each ad event is logged under the vendor's name and
 * under the shared "ad" name.
 */
class ExpressAdLoadListener(private val alert: CustomAlert) : HBAdLoadListener<HBExpressAd> {
    private fun log(vendor: String?, event: String) {
        val placement = Constants.adPlacementGetRewardExpress
        vendor?.let { HBAnalytics.logEvent(alert.context, "ad_$it", placement, event) }
        HBAnalytics.logEvent(alert.context, "ad", placement, event)
    }

    override fun onFailed(message: String) {
        log(null, "failed")
    }

    override fun onSucceed(ad: HBExpressAd) {
        // An ad that arrives after the dialog was dismissed is released at once.
        if (!alert.isShowing) {
            ad.release()
            return
        }
        val vendor = ad.adInfo.adVendorTypeName
        alert.findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
        alert.findViewById<RelativeLayout>(R.id.container).visibility = View.VISIBLE
        alert.expressAd = ad
        ad.show(alert.findViewById(R.id.adContainer), object : HBExpressAdListener {
            override fun onAdViewed() = log(vendor, "viewed")

            override fun onAdClicked() = log(vendor, "clicked")

            override fun onAdFailed(message: String) = log(vendor, "failed")
        }, alert.ownerActivity)
    }
}
