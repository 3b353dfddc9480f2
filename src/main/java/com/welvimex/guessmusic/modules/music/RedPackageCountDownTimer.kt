/*
 * Counts down one red package's wait on its row, storing the remaining whole seconds in the shared
 * RedPackageData on each tick, and reloads the fragment's top packages on finish.
 */
package com.welvimex.guessmusic.modules.music

import android.os.CountDownTimer

class RedPackageCountDownTimer(
        val adapter: MusicFragment.RedPackageAdapter,
        val redPackageData: MusicFragment.RedPackageData,
        val holder: MusicFragment.RedPackageAdapter.ViewHolder,
        millisInFuture: Long,
        countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        adapter.fragment.refreshTopTenPackage()
    }

    override fun onTick(millisUntilFinished: Long) {
        redPackageData.countDownLastSeconds = (millisUntilFinished / 1000).toInt()
        // Example: 90 of 300 seconds left gives 90 / 300 * 100 = 30 percent; converting to float
        // keeps the quotient from truncating to 0.
        holder.countDownProgressBar.progress = (redPackageData.countDownLastSeconds.toFloat() / redPackageData.countDownTotalSeconds * 100).toInt()
        val seconds = redPackageData.countDownLastSeconds % 60
        val minutes = redPackageData.countDownLastSeconds / 60
        // 125 seconds left shows as 02:05.
        holder.countDownTimeTextView.text = "${if (minutes < 10) "0" else ""}${minutes}:${if (seconds < 10) "0" else ""}${seconds}"
    }
}
