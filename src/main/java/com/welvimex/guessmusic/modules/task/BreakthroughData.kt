/*
 * Holds one breakthrough stage; status is the only field that can be changed after creation.
 */
package com.welvimex.guessmusic.modules.task

import androidx.annotation.Keep

@Keep
data class BreakthroughData(
    val checkPoint: Int,
    var status: Int, // 0：已完成，1：未完成，且可以领奖，2：未完成，且不可以领奖
    val coins: Int,
    val taskId: Int,
    val taskType: Int,
    val adType: Int
)
