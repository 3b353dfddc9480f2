/*
 * Loads one interstitial express ad from the TT ad SDK and passes it to the caller wrapped in
 * HBTTInterstitialAd. Unlike the banner and express loaders, the requested size comes from the
 * screen width and adParams is not used. The request goes through an ad-native instance from
 * HBTTAdHelper. The listener is told of failure when no instance exists, on an SDK error, or on an
 * empty result, and otherwise receives the first ad.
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
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.prinotec.cnadunion.utils.RequestManager

class HBTTInterstitialAdLoader(
    context: Context,
    adPlacement: String,
    adInfo: AdInfo
) : HBBaseAdLoader<HBInterstitialAd>(
    context, adPlacement, adInfo
) {
    private companion object {
        const val TAG = "HBTTInterAdLoader"
    }

    override fun loadAd(
        listener: HBAdLoadListener<HBInterstitialAd>,
        adParams: HBAdParams?
    ) {
        // The express size is derived from the screen width, not from adParams.
        val width = HBDisplayUtil.screenWidth(context)
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            .setAdCount(1)
            .setOrientation(TTAdConstant.VERTICAL)
            .setUserID(RequestManager.deviceId)
            .setExpressViewAcceptedSize(width.toFloat(), width * 1.5f)
            .build()

        val ttAdNative = HBTTAdHelper.createAdNative(context)
        // Without an ad-native instance the listener fails at once and nothing is requested.
        if (ttAdNative != null) {
            ttAdNative.loadInteractionExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener{
                override fun onNativeExpressAdLoad(ads: MutableList<out TTNativeExpressAd>) {
                    // Only emptiness is checked here; a non-empty list yields its first ad.
                    if (ads.isEmpty()) {
                        listener.onFailed("${HBTTInterstitialAdLoader.TAG} load ads.isNullOrEmpty()")
                    } else {
                        listener.onSucceed(
                            HBTTInterstitialAd(
                                adPlacement = adPlacement,
                                adInfo = adInfo,
                                loadedTime = System.currentTimeMillis(),
                                interstitialAd = ads.first()
                            )
                        )
                    }
                }

                override fun onError(code: Int, message: String?) {
                    // The SDK error code and message are passed into the failure text so the
                    // caller can tell causes apart.
                    listener.onFailed("${HBTTInterstitialAdLoader.TAG} load failed code:$code, message:$message")
                }
            })
        } else {
            listener.onFailed("${HBTTInterstitialAdLoader.TAG} not init")
        }
    }
}
