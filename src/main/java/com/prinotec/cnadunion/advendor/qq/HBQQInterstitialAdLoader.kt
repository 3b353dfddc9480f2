/*
 * Loads a QQ UnifiedInterstitialAD for the placement and delivers it to the load listener wrapped
 * in HBQQInterstitialAd. loadAd fails through the listener when HBQQAdHelper.inited is false or
 * the context is not an Activity. Otherwise it builds the SDK ad, stores it in
 * unifiedInterstitialAD, applies video options and starts loadAD. The anonymous listener creates
 * the wrapper in onADReceive and then forwards opened, clicked and closed events to it. Events
 * that arrive before then are dropped by the safe calls.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.content.Context

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.comm.util.AdError

import java.lang.ref.WeakReference

class HBQQInterstitialAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBInterstitialAd>(context, adPlacement, adInfo) {

    companion object {
        const val TAG = "HBQQInterAdLoader"
    }

    /**
     * A field is used because the listener object is created inside the constructor call and
     * cannot refer to the ad being built there. onADReceive reads the field once the constructor
     * has returned.
     */
    private var unifiedInterstitialAD: UnifiedInterstitialAD? = null

    override fun loadAd(listener: HBAdLoadListener<HBInterstitialAd>, adParams: HBAdParams?) {
        if (!HBQQAdHelper.inited) {
            listener.onFailed("$adPlacement not init")
            return
        }

        if (context !is Activity) {
            listener.onFailed("$adPlacement context !is Activity")
            return
        }

        unifiedInterstitialAD = UnifiedInterstitialAD(context, adInfo.adId,
            object : UnifiedInterstitialADListener {
                // Null until onADReceive builds the wrapper.
                var interstitialAd:HBQQInterstitialAd? = null
                override fun onNoAD(adError: AdError?) {
                    // When adError is null, both fields read "null" in the message.
                    listener.onFailed("HBQQInterAdLoader onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
                }

                override fun onADExposure() {
                }

                override fun onADOpened() {
                    // Opening counts as the view, and the wrapper's onAdViewed cancels its 3000 ms
                    // render timeout.
                    interstitialAd?.onAdViewed()
                }

                override fun onVideoCached() {
                }

                override fun onADLeftApplication() {
                }

                override fun onADClicked() {
                    interstitialAd?.onAdClicked()
                }

                override fun onADClosed() {
                    interstitialAd?.onAdClosed()
                }

                override fun onADReceive() {
                    // If the field is unset when the ad arrives, failure is reported instead of
                    // wrapping a missing ad.
                    if(unifiedInterstitialAD == null){
                        listener.onFailed("$adPlacement unifiedInterstitialAD == null")
                    }else{
                        interstitialAd = HBQQInterstitialAd(adPlacement, adInfo, System.currentTimeMillis(),
                            unifiedInterstitialAD!!,
                            WeakReference(context))
                        listener.onSucceed(interstitialAd!!)
                    }

                }

            })
        // Safe calls are used because the field is a nullable var, even though it was just
        // assigned.
        unifiedInterstitialAD?.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(true) // 设置开启视频静音
                .setAutoPlayPolicy(1) // 设置视频自动播放策略
                .setDetailPageMuted(false) // 设置视频详情页面初始为非静音状态
                .build()
        ) // 设置视频播放相关选项信息
        unifiedInterstitialAD?.setMinVideoDuration(0); // 设置视频最小时长（单位：s）
        unifiedInterstitialAD?.setMaxVideoDuration(60); // 设置视频最大时长（单位：s）
        unifiedInterstitialAD?.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO); // 设置视频播放策略
        // Loading starts only after the video options are applied, so they take effect for this
        // request.
        unifiedInterstitialAD?.loadAD()
    }

}
