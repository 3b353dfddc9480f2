/*
 * Shows a full-width dialog that offers to turn the user's whole coin balance into cash, with the
 * amount and coin cost read from UserInfoManager. When the reward-video placement is enabled, the
 * confirm button pulses and a roughly three-second countdown blocks cancelling. Otherwise
 * cancelling is allowed at once. If its placement is enabled, an express ad is loaded into the
 * dialog. Confirming calls confirmLayoutClickedListener and then dismisses, and the dismiss
 * listener stops the animators and the timer and releases any ad.
 */
package com.welvimex.guessmusic.modules.me

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prinotec.cnadunion.adtype.HBAdLoadListener
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.welvimex.guessmusic.Constants.adPlacementGetRewardExpress
import com.welvimex.guessmusic.Constants.adPlacementRewardVideo
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.UserInfoManager
import kotlinx.android.synthetic.main.alert_coins_withdraw_cash.*

class CoinsWithdrawCashAlert(context: Context) : HBAlertDialog(context) {

    companion object {
        const val TAG = "CoinsWithdrawCashAlert"
    }

    // Called just before dismiss() on confirm. The dialog grants nothing itself, so the caller
    // decides what the exchange does.
    var confirmLayoutClickedListener: (() -> Unit)? = null

    private var shineBgRotateAnimator: ValueAnimator? = null
    private var doubleCoinsButtonScaleAnimator: ValueAnimator? = null

    private var expressAd: HBExpressAd? = null

    // Counts down from 2999 ms in 100 ms steps. When it finishes, it unlocks the cancel label and
    // back-press cancelling, which the video branch of onCreate locked.
    private val timer = object : CountDownTimer(2999, 100) {
        override fun onFinish() {
            findViewById<TextView>(R.id.cancelTextView).text = "暂不兑换"
            findViewById<TextView>(R.id.cancelTextView).isClickable = true
            setCancelable(true)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Rounds up to whole seconds: 2999 ms shows 3s, 1500 ms shows 2s and 900 ms shows 1s.
            // The label therefore never reads 0s before onFinish.
            findViewById<TextView>(R.id.cancelTextView).text = "${millisUntilFinished / 1000 + 1}s"
        }
    }

    private fun loadExpressAd() {
        // The width is the screen minus a 46.66 dp margin on each side, converted back to dp. On a
        // 1080 px screen at density 3 that is about 800 px, roughly 266 dp. A height of 0 is
        // passed in HBAdParams.
        val expressAdWidth = HBDisplayUtil.px2Dp(context, HBDisplayUtil.screenWidth(context) - 2 * HBDisplayUtil.dp2Px(context, 46.66F)).toFloat()
        HBAnalytics.logEvent(context, "ad", adPlacementGetRewardExpress, "load")
        HBExpressAdManager.loadAd(context, adPlacementGetRewardExpress, object : HBAdLoadListener<HBExpressAd> {
            override fun onFailed(message: String) {
                HBAnalytics.logEvent(context, "ad", adPlacementGetRewardExpress, "failed")
            }

            override fun onSucceed(ad: HBExpressAd) {
                // An ad that arrives after the dialog was dismissed is released at once.
                if (!isShowing) {
                    ad.release()
                    return
                }
                // Clears any earlier ad view and reveals the container only once an ad has
                // arrived.
                findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
                findViewById<RelativeLayout>(R.id.container).visibility = View.VISIBLE
                // Kept in a field so the dismiss listener can release it. Each callback logs both
                // a vendor-specific event and an aggregate event.
                expressAd = ad

                expressAd?.run {
                    show(findViewById<FrameLayout>(R.id.adContainer), object : HBExpressAdListener {
                        override fun onAdFailed(message: String) {
                            HBAnalytics.logEvent(context, "ad_${ad.adInfo.adVendorTypeName}", adPlacementGetRewardExpress, "failed")
                            HBAnalytics.logEvent(context, "ad", adPlacementGetRewardExpress, "failed")
                        }

                        override fun onAdViewed() {
                            HBAnalytics.logEvent(context, "ad_${ad.adInfo.adVendorTypeName}", adPlacementGetRewardExpress, "viewed")
                            HBAnalytics.logEvent(context, "ad", adPlacementGetRewardExpress, "viewed")
                        }

                        override fun onAdClicked() {
                            HBAnalytics.logEvent(context, "ad_${ad.adInfo.adVendorTypeName}", adPlacementGetRewardExpress, "clicked")
                            HBAnalytics.logEvent(context, "ad", adPlacementGetRewardExpress, "clicked")
                        }

                    }, ownerActivity)
                }
            }
        }, HBAdParams(expressAdWidth, 0F))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            val layoutParams = it.attributes
            layoutParams?.width = HBDisplayUtil.screenWidth(context)
            it.attributes = layoutParams
        }

        setContentView(R.layout.alert_coins_withdraw_cash)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // The dialog starts non-cancelable. Each branch below re-enables cancelling, but the video
        // branch does so only when the timer finishes.
        setCancelable(false)
        // Runs on every dismissal. Without it, the infinite animators would keep running, the
        // timer would keep updating the dismissed dialog's views, and the ad would stay
        // unreleased.
        setAntiLeakOnDismissListener {
            doubleCoinsButtonScaleAnimator?.cancel()
            shineBgRotateAnimator?.cancel()
            expressAd?.release()
            timer.cancel()
        }

        confirmLayout.setOnClickListener {
            confirmLayoutClickedListener?.invoke()
            dismiss()
        }

        cancelTextView.setOnClickListener { dismiss() }

        // Makes one full turn every 6 s with a linear interpolator, restarting each cycle so the
        // rotation looks continuous.
        shineBgRotateAnimator = ValueAnimator.ofFloat(0F, 360F).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            duration = 6000
            addUpdateListener {
                sunImageView.rotation = it.animatedValue as Float
            }
        }
        shineBgRotateAnimator?.start()

        // Uses float division and then formats to two decimals: 12345 coins at a rate of 10000
        // gives 1.2345, shown as 1.23.
        coinsWithdrawCashTextView.text = "%.2f".format(UserInfoManager.userInfo.totalCoins.toFloat() / UserInfoManager.userInfo.coinsToMoneyExchangeRate)
        getRewardTextView.text = "消耗${UserInfoManager.userInfo.totalCoins}金币"

        if (HBRewardVideoAdManager.isAdPlacementEnable(adPlacementRewardVideo)) {
            confirmTextView.text = "看视频兑换现金"

            // Scales the confirm layout from 1.0 to 1.1 and back, taking 0.8 s each way.
            doubleCoinsButtonScaleAnimator = ValueAnimator.ofFloat(1F, 1.1F).apply {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                duration = 800
                addUpdateListener {
                    confirmLayout.scaleX = it.animatedValue as Float
                    confirmLayout.scaleY = it.animatedValue as Float
                }
            }

            doubleCoinsButtonScaleAnimator?.start()

            // Stays unclickable until timer.onFinish restores it.
            findViewById<TextView>(R.id.cancelTextView).isClickable = false
            timer.start()
        } else {
            // 无视频时隐藏播放视频按钮
            findViewById<ImageView>(R.id.playVideoImageView).visibility = View.GONE

            confirmTextView.text = "兑换现金"
            findViewById<TextView>(R.id.cancelTextView).text = "暂不兑换"
            findViewById<TextView>(R.id.cancelTextView).isClickable = true
            setCancelable(true)
        }

        // Loading starts only after setContentView, because onSucceed looks up adContainer and
        // container in this layout.
        if (HBExpressAdManager.isAdPlacementEnable(adPlacementGetRewardExpress)) loadExpressAd()
    }
}
