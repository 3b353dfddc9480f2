/*
 * Loads one native express ad from the TT ad SDK for a placement and passes it to the caller
 * wrapped in HBTTExpressAd. The AdSlot takes its code id from adInfo and its sizes from the
 * optional adParams. The request goes through an ad-native instance from HBTTAdHelper. The
 * listener receives a failure when no instance is available, on an SDK error, or on an empty
 * result, and otherwise the first returned ad.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.utils.RequestManager

class HBTTExpressAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBExpressAd>(context, adPlacement, adInfo) {
    private companion object {
        const val TAG = "HBTTExpressAdLoader"
    }

    override fun loadAd(
        listener: HBAdLoadListener<HBExpressAd>,
        adParams: HBAdParams?
    ) {
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setOrientation(TTAdConstant.VERTICAL)
            .setExpressViewAcceptedSize(adParams?.adWidth ?: 0F, adParams?.adHeight ?: 0F)
            .setUserID(RequestManager.deviceId)
            .setImageAcceptedSize(adParams?.adWidth?.toInt() ?: 0, 320)
            .build()
        val ttAdNative = HBTTAdHelper.createAdNative(context)
        // A null ad-native instance fails the listener immediately, without a request.
        if (ttAdNative != null) {
            ttAdNative.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onNativeExpressAdLoad(ads: MutableList<out TTNativeExpressAd>?) {
                    // A null list and an empty list are both treated as a failed load.
                    if (ads.isNullOrEmpty()) {
                        listener.onFailed("${HBTTExpressAdLoader.TAG} load ads == null || ads.isEmpty()")
                    } else {
                        listener.onSucceed(
                            HBTTExpressAd(
                                adPlacement = adPlacement,
                                adInfo = adInfo,
                                loadedTime = System.currentTimeMillis(),
                                expressAd = ads.first()
                            )
                        )
                    }
                }

                override fun onError(code: Int, message: String?) {
                    listener.onFailed("${HBTTExpressAdLoader.TAG} load failed code:$code, message:$message")
                }
            })
        } else {
            listener.onFailed("${HBTTExpressAdLoader.TAG} not init")
        }
    }
}
