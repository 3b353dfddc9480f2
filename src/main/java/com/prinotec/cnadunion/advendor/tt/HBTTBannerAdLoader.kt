/*
 * Loads one banner express ad from the TT ad SDK for a placement and passes it to the caller
 * wrapped in HBTTBannerAd. The request AdSlot is built from adInfo and the optional adParams. An
 * ad-native instance is then taken from HBTTAdHelper. Failure is reported to the listener when no
 * instance is available, when the SDK reports an error, or when it returns no ads; otherwise the
 * first ad is handed over as a success.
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
import com.prinotec.cnadunion.adtype.banner.HBBannerAd
import com.prinotec.cnadunion.utils.RequestManager

class HBTTBannerAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBBannerAd>(context, adPlacement, adInfo) {
    private companion object {
        const val TAG = "HBTTBannerAdLoader"
    }

    override fun loadAd(
        listener: HBAdLoadListener<HBBannerAd>,
        adParams: HBAdParams?
    ) {
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setOrientation(TTAdConstant.VERTICAL)
            .setExpressViewAcceptedSize(adParams?.adWidth ?: 0F, adParams?.adHeight ?: 0F)
            .setUserID(RequestManager.deviceId)
            .setImageAcceptedSize(600, 90)
            .build()
        val ttAdNative = HBTTAdHelper.createAdNative(context)
        // createAdNative can return null; the listener is then failed at once and no request is
        // sent.
        if (ttAdNative != null) {
            ttAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onNativeExpressAdLoad(ads: MutableList<out TTNativeExpressAd>?) {
                    // A null list and an empty list both count as failure.
                    if (ads.isNullOrEmpty()) {
                        listener.onFailed("${HBTTBannerAdLoader.TAG} load ads == null || ads.isEmpty()")
                    } else {
                        listener.onSucceed(
                            HBTTBannerAd(
                                adPlacement = adPlacement,
                                adInfo = adInfo,
                                loadedTime = System.currentTimeMillis(),
                                bannerAd = ads.first()
                            )
                        )
                    }
                }

                override fun onError(code: Int, message: String?) {
                    listener.onFailed("${HBTTBannerAdLoader.TAG} load failed code:$code, message:$message")
                }
            })
        } else {
            listener.onFailed("${HBTTBannerAdLoader.TAG} not init")
        }
    }
}
