/*
 * Requests a QQ native express ad for the placement. It wraps the view with the highest eCPM in an
 * HBQQExpressAd and passes that to the load listener. loadAd fails early through listener.onFailed
 * when HBQQAdHelper.inited is false or the context is not an Activity. The anonymous
 * NativeExpressADListener keeps the wrapper it builds in expressAD, so later render-fail, click
 * and render-success callbacks reach that wrapper. Video options are set on the NativeExpressAD
 * before loadAD starts the request.
 */
package com.prinotec.cnadunion.advendor.qq

import android.app.Activity
import android.content.Context

import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

import java.lang.ref.WeakReference

/**
 * 支持render的广告
 */
class HBQQExpressAdLoader(context: Context, adPlacement: String, adInfo: AdInfo) :
    HBBaseAdLoader<HBExpressAd>(context, adPlacement, adInfo) {

    companion object {
        const val TAG = "HBQQExpressAdLoader"
    }

    override fun loadAd(listener: HBAdLoadListener<HBExpressAd>, adParams: HBAdParams?) {
        if (!HBQQAdHelper.inited) {
            listener.onFailed("$adPlacement not init")
            return
        }

        // The SDK view and the weak reference handed to the ad both need an Activity.
        if (context !is Activity) {
            listener.onFailed("$adPlacement context !is Activity")
            return
        }

        val nativeExpressAD = NativeExpressAD(
            context,
            ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
            adInfo.adId,
            object : NativeExpressAD.NativeExpressADListener {
                // Stays null until onADLoaded succeeds, so callbacks that arrive earlier, or after
                // a failed load, do nothing because of the safe calls below.
                var expressAD: HBQQExpressAd? = null

                override fun onADLoaded(nativeExpressADViewList: MutableList<NativeExpressADView>?) {
                    if (nativeExpressADViewList.isNullOrEmpty()) {
                        listener.onFailed("HBQQExpressAdLoader adList.isNullOrEmpty()")
                        return
                    }

                    // 按 eCPM 从高到低排序，取第一个
                    if (nativeExpressADViewList.size > 1) {
                        // Sorts the SDK's list in place. For example, views with ecpm 30, 80 and
                        // 50 become 80, 50, 30, so first() picks the 80 one. A single-element list
                        // needs no reordering.
                        nativeExpressADViewList.sortByDescending { it.boundData.ecpm }
                    }

                    expressAD =
                        HBQQExpressAd(
                            adPlacement, adInfo, System.currentTimeMillis(),
                            nativeExpressADViewList.first(),
                            WeakReference(context)
                        )
                    // The non-null assertion holds because expressAD was assigned just above, on
                    // the same callback.
                    listener.onSucceed(expressAD!!)
                }

                override fun onRenderFail(adView: NativeExpressADView?) {
                    // A render failure comes after onSucceed has already been delivered, so it
                    // goes to the wrapper's listener and not to the load listener.
                    expressAD?.onAdFailed("$adPlacement onRenderFail")
                }

                override fun onADExposure(adView: NativeExpressADView?) {
                }

                override fun onADClicked(adView: NativeExpressADView?) {
                    expressAD?.onAdClicked()
                }

                override fun onADCloseOverlay(adView: NativeExpressADView?) {
                }

                override fun onADLeftApplication(adView: NativeExpressADView?) {
                }

                override fun onRenderSuccess(adView: NativeExpressADView?) {
                    // A successful render counts as the ad being viewed.
                    expressAD?.onAdViewed()
                }

                override fun onADOpenOverlay(adView: NativeExpressADView?) {
                }

                override fun onNoAD(adError: AdError?) {
                    // When adError is null, both interpolated fields read "null" in the message.
                    listener.onFailed("HBQQExpressAdLoader onNoAD, errorCode:${adError?.errorCode}, errorMsg:${adError?.errorMsg}")
                }

                override fun onADClosed(nativeExpressADView: NativeExpressADView?) {
                }
            })
        nativeExpressAD.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayMuted(true) // 设置开启视频静音
                .setAutoPlayPolicy(1) // 设置视频自动播放策略
                .setDetailPageMuted(false) // 设置视频详情页面初始为非静音状态
                .build()
        ) // 设置视频播放相关选项信息
        nativeExpressAD.setMinVideoDuration(0) // 设置视频最小时长（单位：s）
        nativeExpressAD.setMaxVideoDuration(60) // 设置视频最大时长（单位：s）
        nativeExpressAD.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO) // 设置视频播放策略
        // Requests a single ad. Loading starts only after the options above are set, so they apply
        // to this request.
        nativeExpressAD.loadAD(1)
    }

}
