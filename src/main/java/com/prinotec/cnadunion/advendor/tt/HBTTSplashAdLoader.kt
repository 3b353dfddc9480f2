/*
 * Loads a vendor splash ad for one placement and reports one outcome to the load listener. A
 * vertical request slot is built from the ad ID, screen size and device ID. A loaded, non-null ad
 * is wrapped in HBTTSplashAd with its load time. Errors, timeouts, a null ad or a missing native
 * loader all become failure messages.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.prinotec.cnadunion.utils.RequestManager

class HBTTSplashAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBSplashAd>(context, adPlacement, adInfo) {
    private companion object {
        @Suppress("unused")
        const val TAG = "HBTTSplashAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBSplashAd>, adParams: HBAdParams?) {
        // Unlike the video loaders, this slot sets no reward fields, and orientation is set before
        // the image size.
        val adSlot: AdSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            .setOrientation(TTAdConstant.VERTICAL)
            .setImageAcceptedSize(
                HBDisplayUtil.screenWidth(context),
                HBDisplayUtil.screenWithOutNavigationBarHeight(context)
            ) //根据广告平台选择的尺寸，传相应尺寸的bitmap图片。该字段影响开屏广告的拉取效果和渲染，开发者请务必填写。
            .setUserID(RequestManager.deviceId) // 必传参数
            .build()
        // When the helper yields no native loader, nothing is requested and the else branch
        // reports "not init".
        val ttAdNative: TTAdNative? = HBTTAdHelper.createAdNative(context)
        if (ttAdNative != null) {
            ttAdNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {

                // These failure texts do not include the placement, unlike the video loaders'
                // error messages.
                override fun onError(code: Int, message: String?) {
                    listener.onFailed("HBTTSplashAdLoader load ad failed code:$code, message:$message")
                }

                // A timeout goes through the same onFailed path as an error, so the caller cannot
                // tell them apart except by the text.
                override fun onTimeout() {
                    listener.onFailed("HBTTSplashAdLoader load ad time out")
                }

                override fun onSplashAdLoad(splashAd: TTSplashAd?) {
                    // A null ad is reported as a failure, so HBTTSplashAd always receives a
                    // non-null TTSplashAd.
                    if (splashAd == null) {
                        listener.onFailed("HBTTSplashAdLoader load ad == null")
                        return
                    }
                    listener.onSucceed(
                        HBTTSplashAd(adPlacement, adInfo, System.currentTimeMillis(), splashAd)
                    )
                }
            })
        } else {
            // With no native loader, the listener fails without any vendor request.
            listener.onFailed("HBTTSplashAdLoader not init")
        }
    }
}
