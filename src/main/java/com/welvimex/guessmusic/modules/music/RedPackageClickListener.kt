/*
 * Handles a tap on a red-package item by playing the right-answer sound, closing the fragment's
 * popup and then, depending on the package's adType, showing an interstitial or reward video ad
 * before fetching the package. If the matching ad placement is disabled, the package is fetched at
 * once. When an ad is used, the fetch is handed to the ad call as a callback. An adType that
 * matches neither type leads to no fetch.
 */
package com.welvimex.guessmusic.modules.music

import android.view.View
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.modules.task.TaskId

class RedPackageClickListener(val adapter: MusicFragment.RedPackageAdapter, val redPackageData: MusicFragment.RedPackageData) : View.OnClickListener {
    override fun onClick(v: View?) {
        MusicHelper.startSelectRightMusic(adapter.fragment.activity)
        adapter.fragment.popupWindow.dismiss()
        val adType = redPackageData.adType
        if (adType == AdPlacementType.INTERSTITIAL.typeId) {
            if (HBInterstitialAdManager.isAdPlacementEnable(
                            Constants.adPlacementInterstitial)) {
                adapter.fragment.activity.showInterstitialAd(
                        Constants.adPlacementInterstitial, { adapter.fetchTopBarRedPackage(redPackageData.taskId) })
            } else {
                adapter.fetchTopBarRedPackage(redPackageData.taskId)
            }
        } else if (adType == AdPlacementType.REWARD_VIDEO.typeId) {
            if (HBRewardVideoAdManager.isAdPlacementEnable(
                            Constants.adPlacementRewardVideo)) {
                // The reward video is tagged with TaskId.TOP_RED_PACKAGE.idName, not with the
                // package's own taskId, which goes only to the fetch.
                adapter.fragment.activity.loadRewardVideoAd(
                        TaskId.TOP_RED_PACKAGE.idName,
                        Constants.adPlacementRewardVideo,
                        { adapter.fetchTopBarRedPackage(redPackageData.taskId) })
            } else {
                adapter.fetchTopBarRedPackage(redPackageData.taskId)
            }
        }
    }
}
