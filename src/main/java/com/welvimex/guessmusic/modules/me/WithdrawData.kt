/*
 * One withdrawal option shown by WithdrawAdapter; @Keep guards it against shrinking and renaming.
 */
package com.welvimex.guessmusic.modules.me

import androidx.annotation.Keep

@Keep
data class WithdrawData(
        val cash: String, // 提现金额
        val isOnce: Int, // 是否有标签，1显示标签
        val isCanCash: Int, // 是否能提现
        var cashCardValidSeconds: Int, // 提现卡有效时间，单位是秒
        var isCashCard: Int // 是否已开通，0未开通
)
