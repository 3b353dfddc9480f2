package com.welvimex.guessmusic

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.welvimex.guessmusic.modules.music.CustomAlertType
import com.welvimex.guessmusic.modules.task.DailyTaskFragment
import com.welvimex.guessmusic.modules.task.TaskFragment
import com.welvimex.guessmusic.request.TaskRequestHelper

import org.junit.Assert.assertEquals
import org.junit.Test

import adstub.PlainAd

class TasksTabTest : AppTest() {
    private lateinit var activity: MainActivity

    /** A new user who has answered [right] songs right opens the tasks tab. */
    private fun openTasks(right: Int) {
        loginAsNewUser()
        answerRightBehindTheScreen(right)
        activity = launchToMusic()
        click(activity.findViewById<View>(R.id.navigation_job))
    }

    private fun list(id: Int) = AppHost.onMain { activity.findViewById<RecyclerView>(id) }

    /**
     * Rows are found by child index, so only rows already laid out can be read.
     */
    private fun RecyclerView.row(position: Int, id: Int) = AppHost.onMain { getChildAt(position).findViewById<TextView>(id) }

    private fun coins() = AppHost.onMain { UserInfoManager.userInfo.totalCoins }

    @Test
    fun theTabsSwitchBetweenGuessMusicAndDailyTasks() {
        openTasks(0)
        val pager = AppHost.onMain { activity.findViewById<ViewPager>(R.id.taskViewPager) }
        val daily = AppHost.onMain { activity.findViewById<TextView>(R.id.dailyTaskTextView) }
        click(daily)
        assertEquals(1, AppHost.onMain { pager.currentItem })
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), AppHost.onMain { daily.currentTextColor })
        assertEquals(View.INVISIBLE, AppHost.onMain { activity.findViewById<View>(R.id.guessMusicTaskIndicator).visibility })
        click(AppHost.onMain { activity.findViewById<TextView>(R.id.guessMusicTaskTextView) })
        assertEquals(0, AppHost.onMain { pager.currentItem })
        assertEquals(ContextCompat.getColor(activity, R.color.text_color_333333), AppHost.onMain { daily.currentTextColor })

        // A refused daily list, here for an expired login, shows the server's words.
        AppHost.onMain {
            // An expired token makes the server refuse the request, which is then triggered
            // directly on the daily fragment.
            UserInfoManager.token = "expired"
            val tasks = activity.supportFragmentManager.fragments.first { it is TaskFragment }
            (tasks.childFragmentManager.fragments.first { it is DailyTaskFragment } as DailyTaskFragment).requestDailyTaskDataList()
        }
        AppHost.waitFor("the server's words") { toast() == "登录已失效，请重新登录" }
    }

    @Test
    fun theCurrentLevelPaysAfterItsInterstitial() {
        openTasks(1)
        val levels = list(R.id.breakthroughRecyclerView)
        // After one right answer there are five levels, and row 0 is the current one.
        AppHost.waitFor("the levels") { levels.childCount == 5 && levels.row(0, R.id.signDescTextView).text == "当前关卡" }
        val before = coins()
        click(AppHost.onMain { levels.getChildAt(0) })
        assertEquals("+100", rewardDialog(CustomAlertType.BREAKTHROUGH).text(R.id.getRewardTextView))
        // The 100 coins are credited as soon as the reward dialog shows.
        assertEquals(before + 100, coins())
        AppHost.waitFor("the level passed") { levels.row(0, R.id.signDescTextView).text == "已过关" }
    }

    @Test
    fun aDoneGuessMusicTaskPaysOnceAndTheListFollowsRightAnswers() {
        openTasks(4)
        val tasks = list(R.id.guessMusicTaskRecyclerView)
        // Four right answers give 4/5, so one more right answer completes the task.
        AppHost.waitFor("the task progress") { tasks.childCount > 0 && tasks.row(0, R.id.taskProgressTextView).text == "4/5" }
        // A right answer on the music tab moves the task on (its MusicInfoChangedEvent).
        activity.answer(true)
        AppHost.waitFor("the task done") { tasks.row(0, R.id.taskActionTextView).text == "领取奖励" }
        val before = coins()
        click(tasks.row(0, R.id.taskActionTextView))
        rewardDialog(CustomAlertType.GUESS_MUSIC_TASK)
        // The finished guess-music task pays 300 coins, once; afterwards the row reads as claimed.
        assertEquals(before + 300, coins())
        AppHost.waitFor("the task claimed") { tasks.row(0, R.id.taskActionTextView).text == "已领取" }
    }

    @Test
    fun todaysSignInPaysAfterItsInterstitialAndAFailedOnePaysNothing() {
        openTasks(0)
        click(AppHost.onMain { activity.findViewById<TextView>(R.id.dailyTaskTextView) })
        val signIns = list(R.id.signInRecyclerView)
        AppHost.waitFor("the sign-ins") { signIns.childCount == 5 }
        // Today's row is the only one offering a claim; its position depends on the day.
        val today = AppHost.onMain { (0 until 5).first { signIns.getChildAt(it).findViewById<TextView>(R.id.descTextView).text == "领取奖励" } }

        // An interstitial that fails to load: no network fills, and none is left from before.
        val before = coins()
        // Pooled interstitials are drained first so that the tap must load a new one, which then
        // fails while PlainAd.fill is false.
        takePooledAds<HBInterstitialAd>({ HBInterstitialAdManager.existValidAd(Constants.adPlacementInterstitial) }) {
            HBInterstitialAdManager.loadAd(activity, Constants.adPlacementInterstitial, it)
        }
        PlainAd.fill = false
        try {
            click(AppHost.onMain { signIns.getChildAt(today) })
            AppHost.waitFor("the failed interstitial") { UmengEvents.events.contains("ad ${Constants.adPlacementInterstitial}=failed") }
            // The preload that follows a failure tries each network in turn, a message each.
            repeat(5) { AppHost.onMain {} }
            assertEquals(before, coins())
            assertEquals("领取奖励", signIns.row(today, R.id.descTextView).text)
        } finally {
            // fill is restored even if an assertion fails, so later loads can fill again.
            PlainAd.fill = true
        }

        click(AppHost.onMain { signIns.getChildAt(today) })
        rewardDialog(CustomAlertType.SIGN_IN)
        // The sign-in amount depends on the day, so only an increase is checked.
        assert(coins() > before)
        AppHost.waitFor("the sign-in claimed") { signIns.row(today, R.id.descTextView).text == "已领取" }
    }

    @Test
    fun aDailyTaskPaysOnceAndAClaimTheServerRefusesPaysNothing() {
        openTasks(3)
        click(AppHost.onMain { activity.findViewById<TextView>(R.id.dailyTaskTextView) })
        val tasks = list(R.id.dailyTaskRecyclerView)
        AppHost.waitFor("the daily task done") { tasks.childCount > 0 && tasks.row(0, R.id.taskActionTextView).text == "领取奖励" }

        // The same claim made elsewhere first: the screen's claim is refused with the server's words.
        granted("the claim elsewhere") { TaskRequestHelper.getDailyTaskReward(1, it) }
        AppHost.onMain { UserInfoManager.updateUserInfo() }
        val account = TestServer.server.game.tokens.getValue(UserInfoManager.token)
        // Waiting until the app's coins match the server account makes before include the earlier
        // claim.
        AppHost.waitFor("the claim in the user's coins") { coins() == account.coins }
        val before = coins()
        click(tasks.row(0, R.id.taskActionTextView))
        AppHost.waitFor("the refusal") { toast() == "奖励已领取" }
        assertEquals(before, coins())
        // After the refusal the list is reloaded and shows the task as claimed.
        AppHost.waitFor("the list reloaded") { tasks.row(0, R.id.taskActionTextView).text == "已领取" }
    }
}
