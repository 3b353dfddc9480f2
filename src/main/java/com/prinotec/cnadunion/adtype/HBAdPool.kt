/*
 * Caches loaded ads per placement, each list kept in descending sort weight. Ads older than their
 * info's expire time are dropped before every add and pop.
 */
package com.prinotec.cnadunion.adtype

class HBAdPool<T : HBBaseAd> {
    private val adsMap = mutableMapOf<String, MutableList<T>>()

    private fun removeInvalidAd() {
        adsMap.forEach { (_, list) ->
            list.removeAll {
                val cacheTime = System.currentTimeMillis() - it.loadedTime
                // Example: with an expire time of 60 and an ad loaded 61 s ago, 61000 > 60000, so
                // the ad is removed.
                cacheTime > it.adInfo.adExpireTime * 1000
            }
        }
        // Empty lists are removed, so popAd's removeAt(0) only ever sees a list that holds at
        // least one ad.
        adsMap.entries.removeAll {
            it.value.isEmpty()
        }
    }

    fun addAd(ad: T) {
        removeInvalidAd()
        if (adsMap.containsKey(ad.adPlacement)) {
            adsMap[ad.adPlacement]?.add(ad)
            // The sort puts the highest-weight ad first, so popAd and existValidAd use that ad.
            adsMap[ad.adPlacement]?.sortByDescending { hbBaseAd -> hbBaseAd.adInfo.adSortWeight }
        } else {
            adsMap[ad.adPlacement] = mutableListOf(ad)
        }
    }

    fun existValidAd(adPlacement: String): Boolean {
        // Only the first, highest-weight ad is checked; expired ads are not removed here.
        adsMap[adPlacement]?.firstOrNull()?.let {
            //有可用广告
            val cacheTime = System.currentTimeMillis() - it.loadedTime
            return cacheTime < it.adInfo.adExpireTime * 1000
        }
        return false
    }

    fun popAd(adPlacement: String): T? {
        removeInvalidAd()
        return adsMap[adPlacement]?.removeAt(0)
    }
}
