/*
 * Loads a vendor full-screen video ad for one placement and reports one outcome to the load
 * listener. loadAd builds a vertical request slot from the ad ID and screen size and asks the
 * helper for a native loader. A loaded ad is wrapped in HBTTVideoAd with its load time. A vendor
 * error or a missing loader becomes a failure message.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.video.HBVideoAd
import com.prinotec.cnframework.utils.HBDisplayUtil

class HBTTVideoAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBVideoAd>(context, adPlacement, adInfo) {
    private companion object {
        @Suppress("unused")
        const val TAG = "HBTTVideoAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBVideoAd>, adParams: HBAdParams?) {
        // This slot sets no user ID, reward name or reward amount, unlike the rewarded video
        // request.
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            // 模板广告需要设置期望个性化模板广告的大小,单位dp，激励视频场景，只要设置的值大于0即可，开发者可根据自己项目需求设置具体宽高值
            .setImageAcceptedSize(
                HBDisplayUtil.screenWidth(context),
                HBDisplayUtil.screenWithOutNavigationBarHeight(context)
            )
            .setOrientation(TTAdConstant.VERTICAL) //视频播放方向
            .build()
        // When the helper returns null, the else branch fails with "not init" and no request is
        // made.
        val ttAdNative: TTAdNative? = HBTTAdHelper.createAdNative(context)
        if (ttAdNative != null) {
            ttAdNative.loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {
                // Success is reported as soon as the vendor signals the ad loaded, with the
                // current time as the load time.
                override fun onFullScreenVideoAdLoad(videoAd: TTFullScreenVideoAd) {
                    listener.onSucceed(
                        HBTTVideoAd(
                            adPlacement,
                            adInfo,
                            System.currentTimeMillis(),
                            videoAd
                        )
                    )
                }

                override fun onError(code: Int, message: String?) {
                    // 视频广告加载失败的状态码以及错误信息
                    listener.onFailed(
                        "HBTTVideoAdLoader $adPlacement load failed code:$code, message:$message"
                    )
                }

                // Caching completion is ignored, so it causes no listener call.
                override fun onFullScreenVideoCached() {
                }

            })
        } else {
            // With no native loader, the listener gets this fixed message, which does not include
            // the placement.
            listener.onFailed("HBTTVideoAdLoader not init")
        }
    }
}
