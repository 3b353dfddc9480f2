/*
 * Hands out a QQ banner ad without any network request. After the init check it returns a new
 * HBQQBannerAd stamped with the current time, and the actual fetch happens later in that ad's
 * show.
 */
package com.prinotec.cnadunion.advendor.qq

import android.content.Context
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.banner.HBBannerAd
import com.prinotec.cnadunion.utils.logD
import com.prinotec.cnadunion.utils.logE

class HBQQBannerAdLoader(
    context: Context,
    adPlacement: String,
    adInfo: AdInfo
) : HBBaseAdLoader<HBBannerAd>(context, adPlacement, adInfo) {

    private companion object {
        const val TAG = "HBQQBannerAdLoader"
    }

    override fun loadAd(
        listener: HBAdLoadListener<HBBannerAd>,
        adParams: HBAdParams?
    ) {
        if (!HBQQAdHelper.inited) {
            "$adPlacement not init".logE(TAG)
            listener.onFailed("$adPlacement not init")
            return
        }
        "$adPlacement load ad".logD(TAG)
        // Success here only means the SDK is initialised; a no-fill arrives later as onAdFailed on
        // the banner listener.
        listener.onSucceed(
            HBQQBannerAd(
                adPlacement,
                System.currentTimeMillis(),
                adInfo
            )
        )
    }
}
