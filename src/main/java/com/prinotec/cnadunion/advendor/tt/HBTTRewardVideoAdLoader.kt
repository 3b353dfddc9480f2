/*
 * Loads a vendor rewarded video ad for one placement and hands the result to the caller's load
 * listener. loadAd builds a request slot from the placement's ad ID, screen size and device ID,
 * then asks the helper for a native loader. Each outcome becomes exactly one listener call. A
 * loaded ad is wrapped in HBTTRewardVideoAd together with its load time, and an error or a missing
 * loader becomes a failure message.
 */
package com.prinotec.cnadunion.advendor.tt

import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.prinotec.cnadunion.utils.RequestManager

class HBTTRewardVideoAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBRewardVideoAd>(context, adPlacement, adInfo) {
    private companion object {
        @Suppress("unused")
        const val TAG = "HBTTRewardVideoAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBRewardVideoAd>, adParams: HBAdParams?) {
        // The reward name, the amount of 60, the vertical orientation and the deep-link flag are
        // fixed for every request, so all placements that use this loader ask for the same reward.
        val adSlot = AdSlot.Builder()
            .setCodeId(adInfo.adId)
            .setSupportDeepLink(true)
            // 模板广告需要设置期望个性化模板广告的大小,单位dp，激励视频场景，只要设置的值大于0即可，开发者可根据自己项目需求设置具体宽高值
            .setImageAcceptedSize(
                HBDisplayUtil.screenWidth(context),
                HBDisplayUtil.screenWithOutNavigationBarHeight(context)
            )
            .setRewardName("coins") //奖励的名称
            .setOrientation(TTAdConstant.VERTICAL) //视频播放方向
            .setUserID(RequestManager.deviceId) //用户id,必传参数
            .setRewardAmount(60)
            .build()
        // When the helper returns null, no request is sent and the listener fails at once with the
        // "not init" message in the else branch.
        val ttAdNative: TTAdNative? = HBTTAdHelper.createAdNative(context)
        if (ttAdNative != null) {
            ttAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {

                // The failure text carries the placement, the vendor code and the message, so
                // failures from different placements can be told apart in logs.
                override fun onError(code: Int, message: String?) {
                    listener.onFailed(
                        "HBTTRewardVideoAdLoader ${adPlacement} " +
                                "load failed code:$code, message:$message"
                    )
                }

                // The load time is taken when the vendor reports the ad loaded, not when loadAd
                // was called.
                override fun onRewardVideoAdLoad(videoAd: TTRewardVideoAd) {
                    listener.onSucceed(
                        HBTTRewardVideoAd(
                            adPlacement,
                            adInfo,
                            System.currentTimeMillis(),
                            videoAd
                        )
                    )
                }

                // Caching is not forwarded, so success is reported only through
                // onRewardVideoAdLoad.
                override fun onRewardVideoCached() {
                }

            })
        } else {
            listener.onFailed("HBTTRewardVideoAdLoader not init")
        }
    }
}
