/*
 * Loads ads of one placement type by trying the ad infos configured for a placement in order, each
 * through its vendor's loader. The result goes either to a waiting caller or to a pool for later
 * use. loadAd first takes a pooled ad; otherwise it records the listener for the placement and
 * starts loopLoad. preloadAd starts loopLoad only when the pool has no valid ad, and it never
 * notifies anyone. loopLoad defers infos whose vendor showed an ad too recently, and after a
 * failed load it calls itself again with the same queues, so the listener map and the pool are the
 * state these paths share.
 */
package com.prinotec.cnadunion.adtype

import android.content.Context
import android.util.Log
import com.prinotec.cnadunion.AdInfo
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.AdVenderType
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.advendor.oneway.HBOneWayAdHelper
import com.prinotec.cnadunion.advendor.qq.HBQQAdHelper
import com.prinotec.cnadunion.advendor.tt.HBTTAdHelper
import com.prinotec.cnadunion.advendor.tuiya.HBTuiYaAdHelper
import com.prinotec.cnadunion.utils.reportException
import java.util.LinkedList

class HBAdHelper<T : HBBaseAd>(private val adPlacementType: AdPlacementType) {
    companion object {
        const val TAG = "HBAdHelper"
    }

    /**
     * Holds ads that finished loading while no listener was waiting for their placement; loadAd
     * takes from it before starting a new load.
     */
    private val adPool = HBAdPool<T>()
    /**
     * Keeps one waiting listener per placement. Every path removes the entry before calling it, so
     * a registered listener is notified at most once.
     */
    private val loadingAdListeners = mutableMapOf<String, HBAdLoadListener<T>>()

    // 是否存在可用广告
    fun existValidAd(adPlacement: String): Boolean {
        return adPool.existValidAd(adPlacement)
    }

    /**
     * True when the config lists at least one ad info for this placement under this helper's type
     * id.
     */
    fun isAdPlacementEnable(adPlacement: String): Boolean {
        return HBAdConfigManager.getAdPlacementAdInfos(adPlacementType.typeId, adPlacement).isNotEmpty()
    }

    /**
     * adInfoQueue holds the infos not yet tried and limitedAdInfoQueue holds those deferred by
     * their request interval. Both are consumed by poll and are reused by retries from onFailed,
     * so each info reaches a loader at most once per load.
     */
    private fun loopLoad(
        context: Context,
        adPlacement: String,
        adInfoQueue: LinkedList<AdInfo>,
        adParams: HBAdParams?,
        limitedAdInfoQueue: LinkedList<AdInfo>,
        isPreload: Boolean
    ) {
        while (true) {
            var adInfo: AdInfo?
            var isUseLimitedAd = false
            var adLoader: HBBaseAdLoader<T>? = null
            // Polls until some info yields a loader. An info with an unknown vendor, or whose
            // helper returns no loader of type T, is dropped, and the next one is polled.
            while (adLoader == null) {
                adInfo = adInfoQueue.poll()
                Log.d(TAG, "$adPlacement try to use adInfoQueue")
                if (adInfo == null) {
                    // Fall back to the ads held back by their request interval
                    isUseLimitedAd = true
                    adInfo = limitedAdInfoQueue.poll()
                    Log.d(TAG, "$adPlacement try to use limitedAdInfoQueue")
                    if (adInfo == null) {
                        // A preload ends silently, so it never fails a listener that loadAd
                        // registered.
                        if (!isPreload) loadingAdListeners.remove(adPlacement)?.onFailed("$adPlacement loopLoad end, adInfo == null")
                        return
                    }
                }
                if (adInfo.adVendorType == AdVenderType.TT.typeId) {
                    val adLastShowTime = HBTTAdHelper.getLastShowAdTime(adPlacement)
                    // Example: with an interval of 30 and the vendor's last ad shown 10 s ago,
                    // 10000 <= 30000, so the info is limited; shown 40 s ago, it is not.
                    val isLimited = System.currentTimeMillis() - adLastShowTime <= adInfo.adRequestInterval * 1000
                    // Limited infos are deferred only while the main queue still has entries; once
                    // it is empty, they are loaded anyway.
                    if (isLimited && isUseLimitedAd.not()) {
                        limitedAdInfoQueue.addLast(adInfo)
                        Log.d(TAG, "$adPlacement loopLoad try to use tt ${adPlacementType.typeName} ad loader, but adRequestInterval limited")
                        continue
                    }
                    Log.d(TAG, "$adPlacement loopLoad use tt ${adPlacementType.typeName} ad loader")
                    adLoader = HBTTAdHelper.getAdLoader(adPlacementType, context, adPlacement, adInfo) as? HBBaseAdLoader<T>
                } else if (adInfo.adVendorType == AdVenderType.QQ.typeId) {
                    val adLastShowTime = HBQQAdHelper.getLastShowAdTime(adPlacement)
                    val isLimited = System.currentTimeMillis() - adLastShowTime <= adInfo.adRequestInterval * 1000
                    if (isLimited && isUseLimitedAd.not()) {
                        limitedAdInfoQueue.addLast(adInfo)
                        Log.d(TAG, "$adPlacement loopLoad try to use qq ${adPlacementType.typeName} ad loader, but adRequestInterval limited")
                        continue
                    }
                    Log.d(TAG, "$adPlacement loopLoad use qq ${adPlacementType.typeName} ad loader")
                    adLoader = HBQQAdHelper.getAdLoader(adPlacementType, context, adPlacement, adInfo) as? HBBaseAdLoader<T>
                } else if (adInfo.adVendorType == AdVenderType.ONEWAY.typeId) {
                    val adLastShowTime = HBOneWayAdHelper.getLastShowAdTime(adPlacement)
                    val isLimited = System.currentTimeMillis() - adLastShowTime <= adInfo.adRequestInterval * 1000
                    if (isLimited && isUseLimitedAd.not()) {
                        limitedAdInfoQueue.addLast(adInfo)
                        Log.d(TAG, "$adPlacement loopLoad try to use oneway ${adPlacementType.typeName} ad loader, but adRequestInterval limited")
                        continue
                    }
                    Log.d(TAG, "$adPlacement loopLoad use oneway ${adPlacementType.typeName} ad loader")
                    adLoader = HBOneWayAdHelper.getAdLoader(adPlacementType, context, adPlacement, adInfo) as? HBBaseAdLoader<T>
                } else if (adInfo.adVendorType == AdVenderType.TUIYA.typeId) {
                    val adLastShowTime = HBTuiYaAdHelper.getLastShowAdTime(adPlacement)
                    val isLimited = System.currentTimeMillis() - adLastShowTime <= adInfo.adRequestInterval * 1000
                    if (isLimited && isUseLimitedAd.not()) {
                        limitedAdInfoQueue.addLast(adInfo)
                        Log.d(TAG, "$adPlacement loopLoad try to use tuiya ${adPlacementType.typeName} ad loader, but adRequestInterval limited")
                        continue
                    }
                    Log.d(TAG, "$adPlacement loopLoad use tuiya ${adPlacementType.typeName} ad loader")
                    // Only this vendor's helper is told whether the load is a preload.
                    adLoader = HBTuiYaAdHelper.getAdLoader(adPlacementType, context, adPlacement, adInfo, isPreload) as? HBBaseAdLoader<T>
                } else {
                    // No loader is made here, so the inner loop moves on to the next info.
                    Log.d(TAG, "$adPlacement loopLoad adInfo.adVendorType not exist right loader")
                }
            }
            // loopLoad returns right after starting this load, and the outcome arrives through
            // this listener.
            adLoader.loadAd(object : HBAdLoadListener<T> {
                override fun onSucceed(ad: T) {
                    // The lookup is by placement only. A preload's ad can therefore serve a loadAd
                    // caller that registered in the meantime, and a load whose listener was
                    // already served puts its ad in the pool.
                    if (loadingAdListeners.containsKey(adPlacement)) {
                        loadingAdListeners.remove(adPlacement)?.onSucceed(ad)
                        Log.d(TAG, "$adPlacement load ${adPlacementType.typeName} ad success, callback listener")
                    } else {
                        adPool.addAd(ad)
                        Log.d(TAG, "$adPlacement load ${adPlacementType.typeName} ad success, add to adPool")
                    }
                }

                override fun onFailed(message: String) {
                    // While main or limited infos remain the next is tried; retrying reuses the
                    // same queues. A failed preload leaves a waiting loadAd listener to its own load.
                    if (adInfoQueue.size > 0 || limitedAdInfoQueue.size > 0) {
                        Log.d(TAG, "$adPlacement load ad failed, message:$message")
                        loopLoad(context, adPlacement, adInfoQueue, adParams, limitedAdInfoQueue, isPreload)
                    } else if (!isPreload) {
                        loadingAdListeners.remove(adPlacement)?.onFailed("$adPlacement load ad failed, message:$message, callback listener")
                    }
                }
            }, adParams)
            return
        }
    }

    /**
     * Hands over a pooled ad at once if popAd returns one. Otherwise the listener replaces any
     * earlier listener for the placement and waits for loopLoad.
     */
    fun loadAd(context: Context, adPlacement: String, listener: HBAdLoadListener<T>, adParams: HBAdParams?) {
        try {
            Log.d(TAG, "$adPlacement start load ${adPlacementType.typeName} ad, adParams:$adParams")
            val ad = adPool.popAd(adPlacement)
            if (ad != null) {
                listener.onSucceed(ad)
                Log.d(TAG, "$adPlacement use a preloaded ${adPlacementType.typeName} ad, adInfo:${ad.adInfo}, adParams:$adParams")
                return
            }
            loadingAdListeners[adPlacement] = listener
            loopLoad(
                context,
                adPlacement,
                LinkedList(HBAdConfigManager.getAdPlacementAdInfos(adPlacementType.typeId, adPlacement)),
                adParams,
                LinkedList(),
                false
            )
        } catch (e: Exception) {
            e.reportException()
            // Removing the listener before calling it sends any later result for this placement to
            // the pool instead.
            loadingAdListeners.remove(adPlacement)?.onFailed(e.message ?: "exception")
        }
    }

    /**
     * Returns without loading when the first pooled ad for the placement has not expired.
     */
    fun preloadAd(context: Context, adPlacement: String, adParams: HBAdParams?) {
        try {
            Log.d(TAG, "$adPlacement start preload ${adPlacementType.typeName} ad, adParams:$adParams")
            if (adPool.existValidAd(adPlacement)) {
                Log.d(TAG, "$adPlacement preload exist valid ${adPlacementType.typeName} ad, adParams:$adParams")
                return
            }
            loopLoad(
                context,
                adPlacement,
                LinkedList(HBAdConfigManager.getAdPlacementAdInfos(adPlacementType.typeId, adPlacement)),
                adParams,
                LinkedList(),
                true
            )
        } catch (e: Exception) {
            e.reportException()
        }
    }
}
