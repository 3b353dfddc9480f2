/*
 * Shows a full-width result dialog after a guess, a level or a reward, picking mascot, reward text
 * and buttons from the constructor arguments. onCreate sizes the window, wires both buttons to
 * caller-supplied callbacks followed by dismiss, and starts an endless rotation of the sun image.
 * It then branches by type into guessMusicAction, an inline double-reward layout, or
 * fetchRewardAction. When the rewarded-video placement is enabled and multiple is non-empty, the
 * confirm button pulses and cancel stays unclickable until the countdown timer finishes; otherwise
 * confirm is hidden and cancel works at once. An express ad is loaded if its placement is enabled,
 * and the dismiss listener stops the animators, the timer and the ad together.
 */
package com.welvimex.guessmusic.modules.music

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.LinearInterpolator

import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.modules.music.CustomAlertType.*
import kotlinx.android.synthetic.main.alert_custom.*

class CustomAlert(context: Context, val type: CustomAlertType, val rewardType: Int, val reward: String, val isRight: Int = 0, val targetRedPackageOffset: Int = 0, val multiple: String = ""): HBAlertDialog(context){
    // Created only on the rewarded-video path; nullable so the dismiss listener can cancel it
    // whether or not it was ever started.
    private var doubleCoinsButtonScaleAnimator: ValueAnimator? = null
    private var shineBgRotateAnimator: ValueAnimator? = null
    // Internal rather than private so code elsewhere in the module can store the loaded ad here;
    // whatever is stored is released when the dialog is dismissed.
    internal var expressAd: HBExpressAd? = null

    // Keeps the cancel button disabled for about three seconds while showing a countdown
    private val timer = object: CountDownTimer(2999, 100) {
        // Sets the final cancel label by type and only then re-enables clicking; in a guess dialog
        // any isRight other than 1 gets the give-up label.
        override fun onFinish() {
            when (type) {
                GUESS_MUSIC -> {
                    cancelTextView.text = if (isRight == 1) "领取奖励，开始下一首" else "放弃复活，下一首"
                }
                BREAKTHROUGH -> {
                    cancelTextView.text = "领取奖励，继续闯关~"
                }
                else -> {
                    cancelTextView.text = "领取奖励，继续猜歌~"
                }
            }
            cancelTextView.isClickable = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Rounds the remaining time up to whole seconds: 2999 ms shows 3s, 1500 ms shows 2s,
            // 400 ms shows 1s, so 0s is never displayed.
            cancelTextView.text =(millisUntilFinished / 1000 + 1).toString() + "s"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The width is set on the window attributes before setContentView so the dialog spans the
        // full screen width instead of the default dialog width.
        val params = window?.attributes
        params?.width = HBDisplayUtil.screenWidth(context)
        window?.attributes = params
        setContentView(R.layout.alert_custom)
        // Only the layout's own drawables show, with no default dialog frame around them.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Back presses and outside taps cannot close the dialog, so the two click handlers are the
        // only ways out.
        setCancelable(false)
        // Stops the infinite animators and the timer from touching views of a dismissed dialog,
        // and frees the ad.
        setAntiLeakOnDismissListener {
            doubleCoinsButtonScaleAnimator?.cancel()
            shineBgRotateAnimator?.cancel()
            expressAd?.release()
            timer.cancel()
        }


        // The caller's callback runs before dismiss, while the dialog is still showing; with no
        // callback set a click just closes it.
        confirmLayout.setOnClickListener {
            confirmLayoutClickedListener?.invoke()
            dismiss()
        }

        cancelTextView.setOnClickListener {
            cancelTextViewClickedListener?.invoke()
            dismiss()
        }

        // One full turn every 6000 ms at constant speed, that is 60 degrees per second, repeating
        // until dismiss.
        shineBgRotateAnimator = ValueAnimator.ofFloat(0f, 360f)
        shineBgRotateAnimator?.repeatCount = ValueAnimator.INFINITE
        shineBgRotateAnimator?.repeatMode = ValueAnimator.RESTART
        shineBgRotateAnimator?.interpolator = LinearInterpolator()
        shineBgRotateAnimator?.duration = 6000
        shineBgRotateAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            sunImageView.rotation = value
        }
        shineBgRotateAnimator?.start()

        when (type) {
            GUESS_MUSIC -> {
                guessMusicAction()
            }
            DOUBLE_REWARD -> {
                // rewardType 1 means coins; any other value is shown as cash with a currency
                // suffix on the amount.
                if (rewardType == 1) {
                    mascotImageView.setImageResource(R.drawable.ic_alert_yeah)
                    getRewardDescTextView.text = "翻倍成功啦！获得金币"
                    rewardImageView.setImageResource(R.drawable.ic_music_coins)
                    getRewardTextView.text = "+$reward"
                } else {
                    mascotImageView.setImageResource(R.drawable.ic_alert_nice)
                    getRewardDescTextView.text = "翻倍成功啦！获得现金"
                    rewardImageView.setImageResource(R.drawable.ic_me_money)
                    getRewardTextView.text = "+${reward}元"
                }

                // Only the confirm button remains in this layout; the video icon is hidden here
                // and cancel a few lines below.
                playVideoImageView.visibility = View.GONE

                when (type) {
                    BREAKTHROUGH -> {
                        confirmTextView.text = "领取奖励，继续闯关~"
                    }
                    else -> {
                        confirmTextView.text = "领取奖励，继续猜歌~"
                    }
                }
                cancelTextView.visibility = View.GONE
            }
            else -> {
                fetchRewardAction()
            }
        }

        // Checked after the type branch, so the ad request starts once the content views are
        // filled.
        if (HBExpressAdManager.isAdPlacementEnable(Constants.adPlacementGetRewardExpress)) {
            loadExpressAd()
        }
    }

    private fun guessMusicAction() {
        // isRight 0 is a wrong guess and always shows zero coins; any other value takes the
        // correct-answer layout.
        if (isRight == 0) {
            mascotImageView.setImageResource(R.drawable.ic_alert_no)
            // A positive offset is inserted into the message as a count, e.g. 3; zero or negative
            // falls back to the plain wrong-answer text.
            if (targetRedPackageOffset > 0) {
                getRewardDescTextView.text = "继续猜对" + targetRedPackageOffset + "歌曲，可以领红包"
            } else {
                getRewardDescTextView.text = "哎呀，猜错了，继续努力哦~"
            }
            rewardImageView.setImageResource(R.drawable.ic_music_coins)
            getRewardTextView.text = "+0"
        } else {
            if (rewardType == 1) {
                mascotImageView.setImageResource(R.drawable.ic_alert_yeah2)
                getRewardDescTextView.text = "恭喜答对啦！获得金币"
                rewardImageView.setImageResource(R.drawable.ic_music_coins)
                getRewardTextView.text = "+$reward"
            } else {
                mascotImageView.setImageResource(R.drawable.ic_alert_good)
                getRewardDescTextView.text = "恭喜答对啦！获得现金"
                rewardImageView.setImageResource(R.drawable.ic_me_money)
                getRewardTextView.text = "+${reward}元"
            }
        }

        // Both the placement flag and a non-empty multiple are required; multiple is inserted into
        // the label unchanged, e.g. "2".
        if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo) && multiple.isNotEmpty()) {
            if (isRight == 0) {
                confirmTextView.text = "看视频复活"
            } else {
                confirmTextView.text = "看视频获${multiple}倍奖励"
            }
            // Pulses the confirm button between 100% and 110% scale, 800 ms each way, until
            // dismiss cancels it.
            doubleCoinsButtonScaleAnimator = ValueAnimator.ofFloat(1.0f, 1.1f)
            doubleCoinsButtonScaleAnimator?.repeatCount = ValueAnimator.INFINITE
            doubleCoinsButtonScaleAnimator?.repeatMode = ValueAnimator.REVERSE
            doubleCoinsButtonScaleAnimator?.duration = 800
            doubleCoinsButtonScaleAnimator?.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                confirmLayout.scaleX = value
                confirmLayout.scaleY = value
            }
            doubleCoinsButtonScaleAnimator?.start()

            // Until timer.onFinish runs, only the confirm button reacts to clicks.
            cancelTextView.isClickable = false
            timer.start()
        } else {
            // Without a video offer the confirm button is removed and cancel becomes the single,
            // immediately clickable action.
            confirmLayout.visibility = View.GONE
            cancelTextView.text = if (isRight == 1) "领取奖励，开始下一首" else "继续猜歌"
            cancelTextView.isClickable = true
        }
    }

    // Same button logic as guessMusicAction, but the reward is always shown as won and the
    // fallback cancel label depends on type.
    private fun fetchRewardAction() {
        if (rewardType == 1) {
            mascotImageView.setImageResource(R.drawable.ic_alert_yeah)
            getRewardDescTextView.text = "恭喜中奖啦！获得金币"
            rewardImageView.setImageResource(R.drawable.ic_music_coins)
            getRewardTextView.text = "+$reward"
        } else {
            mascotImageView.setImageResource(R.drawable.ic_alert_nice)
            getRewardDescTextView.text = "恭喜中奖啦！获得现金"
            rewardImageView.setImageResource(R.drawable.ic_me_money)
            getRewardTextView.text = "+${reward}元"
        }

        if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo) && multiple.isNotEmpty()) {
            confirmTextView.text = "看视频获${multiple}倍奖励"
            doubleCoinsButtonScaleAnimator = ValueAnimator.ofFloat(1.0f, 1.1f)
            doubleCoinsButtonScaleAnimator?.repeatCount = ValueAnimator.INFINITE
            doubleCoinsButtonScaleAnimator?.repeatMode = ValueAnimator.REVERSE
            doubleCoinsButtonScaleAnimator?.duration = 800
            doubleCoinsButtonScaleAnimator?.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                confirmLayout.scaleX = value
                confirmLayout.scaleY = value
            }
            doubleCoinsButtonScaleAnimator?.start()

            cancelTextView.isClickable = false
            timer.start()
        } else {
            confirmLayout.visibility = View.GONE
            when (type) {
                BREAKTHROUGH -> {
                    cancelTextView.text = "领取奖励，继续闯关~"
                }
                else -> {
                    cancelTextView.text = "领取奖励，继续猜歌~"
                }
            }
            cancelTextView.isClickable = true
        }
    }

    private fun loadExpressAd() {
        // Available width in dp after 46.66 dp margins on both sides; e.g. a 1080 px screen at
        // density 3 gives about 1080 - 280 = 800 px, roughly 266.7 dp.
        val width = HBDisplayUtil.px2Dp(context, HBDisplayUtil.screenWidth(context) - 2* HBDisplayUtil.dp2Px(context,
            46.66f))
        // The attempt is logged before the request, so it is counted even if loading fails.
        HBAnalytics.logEvent(context, "ad", Constants.adPlacementGetRewardExpress, "load")
        // ExpressAdLoadListener receives this dialog as its argument; the size passed is the
        // computed width with a height of 0f.
        HBExpressAdManager.loadAd(context, Constants.adPlacementGetRewardExpress,
            ExpressAdLoadListener(this@CustomAlert), HBAdParams(width, 0f))
    }

    // Set by the caller before showing; each is invoked once per click, just before dismiss.
    var confirmLayoutClickedListener: (() -> Unit)? = null
    var cancelTextViewClickedListener: (() -> Unit)? = null

    private companion object {
        const val TAG = "CustomAlert"
    }
}
