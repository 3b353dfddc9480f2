package com.welvimex.guessmusic

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdListener
import com.prinotec.cnadunion.AdInfo
import com.welvimex.guessmusic.modules.music.CustomAlert
import com.welvimex.guessmusic.modules.music.CustomAlertType
import com.welvimex.guessmusic.modules.music.HowToPlayActivity
import com.welvimex.guessmusic.modules.music.MusicFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.util.DataSource

/**
 * Each test starts as a fresh new user on the music tab; fragment is looked up through the
 * activity on every use rather than held.
 */
class MusicTabTest : AppTest() {
    private lateinit var activity: MainActivity
    private val fragment get() = activity.musicFragment()

    private fun start() {
        loginAsNewUser()
        activity = launchToMusic()
    }

    /**
     * The song index label is the only sign the screen has moved on, so it is polled rather than
     * waited on for a fixed time.
     */
    private fun nextSong(index: Int) = AppHost.waitFor("song $index") { activity.text(R.id.musicIndexTextView) == "第${index}首" }

    /**
     * A sound counts as played only if its android.resource URI, built from the app's package and
     * the raw id, is in the played list.
     */
    private fun soundPlayed(raw: Int) =
        played.contains(DataSource.toDataSource(activity, Uri.parse("android.resource://${activity.packageName}/$raw")))

    /** Lets the server answer n songs right behind the screen, then refreshes it. */
    private fun answerRightOnServer(n: Int) {
        // This changes only the server's state; the refresh on the main thread makes the fragment
        // read it again.
        answerRightBehindTheScreen(n)
        AppHost.onMain { fragment.refreshView() }
    }

    @Test
    fun aRightAnswerPaysAndAWrongOneOffersARevive() {
        start()
        val right = activity.answer(true)
        assertTrue(soundPlayed(R.raw.select_true))
        assertEquals("+100", right.text(R.id.getRewardTextView))
        assertEquals("看视频获2倍奖励", right.text(R.id.confirmTextView))
        // Coins reach the top bar after a request, so they are waited for rather than asserted at
        // once.
        AppHost.waitFor("the coins") { activity.text(R.id.coinsTextView) == "100" }
        click(right.findViewById(R.id.cancelTextView))
        nextSong(2)

        val wrong = activity.answer(false)
        assertTrue(soundPlayed(R.raw.select_error))
        assertEquals("看视频复活", wrong.text(R.id.confirmTextView))
        click(wrong.findViewById(R.id.cancelTextView))
        nextSong(3)
        // The dismissed wrong answer pays nothing, so the total stays at the 100 from song 1.
        assertEquals("100", activity.text(R.id.coinsTextView))
    }

    @Test
    fun videosDoubleTheRewardAndRevive() {
        start()
        // Confirming a right answer goes through a video before the doubled-reward dialog appears.
        click(activity.answer(true).findViewById(R.id.confirmLayout))
        val doubled = rewardDialog(CustomAlertType.DOUBLE_REWARD)
        assertEquals("+100", doubled.text(R.id.getRewardTextView))
        click(doubled.findViewById(R.id.confirmLayout))
        AppHost.waitFor("the reward sound") { soundPlayed(R.raw.reward_got) }

        nextSong(2)
        click(activity.answer(false).findViewById(R.id.confirmLayout))
        AppHost.waitFor("the revive") { toast() == "复活成功，继续猜歌吧~" }
    }

    @Test
    fun everyFifthAnswerTakesTheVideoAndWithoutVideosTheRewardGoesStraightOn() {
        start()
        // With five answers already counted, the next answer takes the video even when cancelled,
        // and the count then reads 6.
        AppHost.onMain { fragment.musicSelectedCount = 5 }
        click(activity.answer(true).findViewById(R.id.cancelTextView))
        val doubled = rewardDialog(CustomAlertType.DOUBLE_REWARD)
        assertEquals(6, AppHost.onMain { fragment.musicSelectedCount })
        click(doubled.findViewById(R.id.confirmLayout))

        nextSong(2)
        // With ads off, the video button is hidden and cancel pays the plain reward: 200 from the
        // doubled first song plus 100 gives 300.
        AppHost.onMain { HBAdConfigManager.adEnable = false }
        val right = activity.answer(true)
        assertEquals(View.GONE, AppHost.onMain { right.findViewById<View>(R.id.confirmLayout).visibility })
        click(right.findViewById(R.id.cancelTextView))
        nextSong(3)
        assertEquals("300", activity.text(R.id.coinsTextView))
        // The cancelled answer still counts, so the count goes from 6 to 7.
        assertEquals(7, AppHost.onMain { fragment.musicSelectedCount })
    }

    @Test
    fun theProgressRedPackageOpensAfterFiveRightAnswers() {
        start()
        click(activity.findViewById<ImageView>(R.id.musicRedPackage))
        // With no right answers yet, a tap only tells how many are still needed.
        assertEquals("还需要猜对5首歌，才能领取红包哦~", toast())

        answerRightOnServer(5)
        AppHost.waitFor("the open red package") { activity.text(R.id.musicPlayTextView) == "恭喜您~可以领取红包啦~" }
        click(activity.findViewById<ImageView>(R.id.musicRedPackage))
        val packet = dialog(CustomAlert::class.java)
        assertEquals(CustomAlertType.GET_RED_PACKAGE, packet.type)
        // Once five answers are right the package opens, pays 0.30 and the cash label follows.
        assertEquals("+0.30元", packet.text(R.id.getRewardTextView))
        AppHost.waitFor("the cash") { activity.text(R.id.moneyTextView) == "0.30元" }
    }

    @Test
    fun topBarRedPackagesPayAfterTheirAdAndCountingOnesWait() {
        start()
        click(activity.findViewById<View>(R.id.topRedPackageClickView))
        val popup = fragment.redPackageRecyclerView
        // The top popup lists ten packages; row 0 can be claimed, while row 1 is still counting
        // down.
        AppHost.waitFor("ten red packages") { popup.isShown && popup.childCount == 10 }
        click(AppHost.onMain { popup.getChildAt(1).findViewById<ImageView>(R.id.redPackageImageView) })
        assertEquals("倒计时结束后，即可领取红包哦~", toast())
        assertTrue(AppHost.onMain { popup.getChildAt(1).findViewById<TextView>(R.id.countDownTimeTextView).text.contains(":") })

        click(AppHost.onMain { popup.getChildAt(0).findViewById<ImageView>(R.id.redPackageImageView) })
        val packet = dialog(CustomAlert::class.java)
        assertEquals(CustomAlertType.GET_RED_PACKAGE, packet.type)
        AppHost.waitFor("the coins") { activity.text(R.id.coinsTextView) == "50" }
        // A claimed package gets status 0, and its row no longer takes taps when the popup opens
        // again.
        AppHost.waitFor("the claimed package to leave the list") { fragment.redPackageList[0].status == 0 }
        click(activity.findViewById<View>(R.id.topRedPackageClickView))
        AppHost.waitFor("its row to take no taps") { popup.isShown && !popup.getChildAt(0).findViewById<ImageView>(R.id.redPackageImageView).hasOnClickListeners() }
    }

    @Test
    fun playPauseHowToPlayAndTheWithdrawShortcut() {
        start()
        val player = activity.findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
        AppHost.waitFor("the clip to play") { player.isAnimating }
        click(player)
        // A tap while playing stops the clip at the end of its turn, not at once; a second tap
        // starts it again.
        AppHost.waitFor("the clip to stop at the end of its turn") { !player.isAnimating }
        click(player)
        assertTrue(AppHost.onMain { player.isAnimating })

        click(activity.findViewById<View>(R.id.howToPlayClickView))
        assertEquals(HowToPlayActivity::class.java.name, AppHost.onMain { shadowOf(activity).nextStartedActivity.component!!.className })

        click(activity.findViewById<View>(R.id.withdrawTextView))
        // The withdraw shortcut switches the main pager to item 2 instead of opening a new screen.
        assertEquals(2, AppHost.onMain { activity.findViewById<ViewPager>(R.id.viewPager).currentItem })
    }

    @Test
    fun theBottomAdFillsItsContainerAndComesWhenAdsTurnOn() {
        start()
        AppHost.waitFor("the bottom ad") { activity.findViewById<View>(R.id.container).visibility == View.VISIBLE }

        // Ads are switched off before a new MainActivity starts, so its fragment begins with the
        // ad container gone.
        AppHost.onMain { HBAdConfigManager.adEnable = false }
        val later = AppHost.start(MainActivity::class.java, android.content.Intent(activity, MainActivity::class.java))
        AppHost.waitFor("the music tab") { later.musicFragment().isResumed }
        val container = AppHost.onMain { later.musicFragment().requireView().findViewById<View>(R.id.container) }
        assertEquals(View.GONE, AppHost.onMain { container.visibility })
        AppHost.onMain {
            HBAdConfigManager.adEnable = true
            // Iterating a copy lets a listener add or remove itself from adStatusListeners during
            // the call.
            HBAdConfigManager.adStatusListeners.toList().forEach { it.onAdEnabled() }
        }
        AppHost.waitFor("the ad once ads are on") { container.visibility == View.VISIBLE }
    }

    @Test
    fun anAnswerTheServerRefusesShowsItsMessageAndPaysNothing() {
        start()
        answerRightOnServer(1)
        nextSong(2)
        // The screen still shows the first song, which the server has moved past.
        AppHost.onMain { fragment.musicId = 1 }
        // Coins are read before the refused answer so the total can be checked as unchanged.
        val coins = AppHost.onMain { UserInfoManager.userInfo.totalCoins }
        val list = activity.findViewById<RecyclerView>(R.id.answerRecyclerView)
        click(AppHost.onMain { list.getChildAt(0).findViewById<TextView>(R.id.musicNameTextView) })
        AppHost.waitFor("the refusal") { toast() == "歌曲已更新，请重新作答" }
        assertEquals(coins, AppHost.onMain { UserInfoManager.userInfo.totalCoins })
        // No dialog means no reward flow was started for the refused answer.
        assertEquals(null, AppHost.showingDialog())
    }

    @Test
    fun aVideoClosedBeforeItsRewardPaysNothing() {
        start()
        var paid = false
        // The ad reports it was viewed and closes without ever granting its reward, so the payout
        // callback must not run.
        val ad = object : HBRewardVideoAd("reward_video_huawei", AdInfo("id", 1, 1, 1800, 0, 0), 0) {
            override fun show(listener: HBRewardVideoAdListener, activity: android.app.Activity) {
                listener.onAdViewed()
                listener.onAdClose()
            }
        }
        AppHost.onMain {
            // onSucceed is called directly with the finished ad; no load is made.
            RewardVideoLoadListener(activity, "reward_video_huawei", "music", { paid = true }).onSucceed(ad)
        }
        assertFalse(paid)
    }
}
