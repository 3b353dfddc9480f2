/*
 * One sign-in check point as bound by SignInAdapter: its status, reward and time.
 */
package com.welvimex.guessmusic.modules.task

import androidx.annotation.Keep

@Keep
data class SignInData(
    val checkPoint: Int,
    val status: Int,
    val reward: Int,
    val rewardType: Int,
    val adType: Int,
    val atTime: String
)
