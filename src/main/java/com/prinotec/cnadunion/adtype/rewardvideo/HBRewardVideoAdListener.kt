/*
 * Rewarded video callbacks; they add reward verification and video completion to the view, click,
 * close and failure events.
 */
package com.prinotec.cnadunion.adtype.rewardvideo

interface HBRewardVideoAdListener {
    fun onAdViewed()

    fun onRewardVerify()

    fun onVideoComplete()

    fun onAdClicked()

    fun onAdClose()

    fun onAdFailed(message: String)
}
