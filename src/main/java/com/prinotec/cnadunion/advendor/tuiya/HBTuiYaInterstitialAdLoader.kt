/*
 * Loads a Fox interstitial for one placement and hands it to the load listener as an
 * HBTuiYaInterstitialAd. loadAd fails at once unless the helper is set up and the context is an
 * Activity; it then creates the SDK Ad, registers a callback and starts loading. The callback
 * creates the wrapper in onReceiveAd and later routes activity show and close events into it, so
 * those events reach the show listener only after a successful receive.
 */
package com.prinotec.cnadunion.advendor.tuiya

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.HBBaseAdLoader
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.lechuan.midunovel.nativead.Ad
import com.lechuan.midunovel.nativead.AdCallBack
import java.lang.ref.WeakReference

class HBTuiYaInterstitialAdLoader(
    context: Context,
    adPlacement: String,
    adInfo: AdInfo
) : HBBaseAdLoader<HBInterstitialAd>(context, adPlacement, adInfo) {
    companion object {
        private const val TAG = "HBTuiYaInterstitialAdLoader"
    }

    /**
     * Holds the SDK object from the latest loadAd; each new call replaces it.
     */
    private var tuiyaInterstitialAd: Ad? = null

    @SuppressLint("LongLogTag")
    override fun loadAd(listener: HBAdLoadListener<HBInterstitialAd>, adParams: HBAdParams?) {
        if (!HBTuiYaAdHelper.inited) {
            listener.onFailed("$adPlacement not init")
            return
        }

        if (context !is Activity) {
            listener.onFailed("$adPlacement context !is Activity")
            return
        }

        tuiyaInterstitialAd = Ad(HBTuiYaAdHelper.appId, adInfo.adId)
        // The callback keeps the wrapper it created, so later SDK events reach that same instance;
        // show or close events that arrive before onReceiveAd find it null and are dropped.
        tuiyaInterstitialAd?.init(context, null, 2, object : AdCallBack {
            var interstitialAd: HBTuiYaInterstitialAd? = null

            override fun onActivityShow() { // 推送点击后打开/关闭打开页
                interstitialAd?.onAdViewed()
            }

            override fun onPrizeShow() { // 奖励类型通知显示
            }

            override fun onPrizeClose() { // 奖励类型通知关闭
            }

            override fun onRewardShow() { // 奖励类型通知显示
            }

            override fun onRewardClose() { // 奖励类型通知关闭
            }

            override fun onReceiveAd() { // 广告成功接受
                if (tuiyaInterstitialAd == null) {
                    listener.onFailed("$adPlacement tuiyaInterstitialAd == null")
                    return
                }

                // The wrapper records the current time as its load time and holds the activity
                // weakly, so its show can compare against it without keeping the activity alive.
                interstitialAd = HBTuiYaInterstitialAd(adPlacement, adInfo, System.currentTimeMillis(), tuiyaInterstitialAd!!, WeakReference(context))

                listener.onSucceed(interstitialAd!!)
            }

            override fun onFailedToReceiveAd() { // 广告加载失败
                listener.onFailed("$adPlacement onFailedToReceiveAd")
            }

            override fun onActivityClose() { // 推送点击后打开/关闭打开页
                interstitialAd?.onAdClosed()
            }
        })
        tuiyaInterstitialAd?.loadAd(context, true)
    }
}
