package com.welvimex.guessmusic

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.welvimex.guessmusic.common.GeneralWebViewActivity
import com.welvimex.guessmusic.common.view.SimpleAlert
import com.welvimex.guessmusic.modules.me.CoinsWithdrawCashAlert
import com.welvimex.guessmusic.modules.me.SettingActivity
import com.welvimex.guessmusic.modules.me.WeixinLoginAlert
import com.welvimex.guessmusic.modules.me.WithdrawRecordActivity
import com.welvimex.guessmusic.request.MusicRequestHelper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Me tab: user details, withdrawal options and results, the coin exchange, the login prompt
 * and the settings links.
 */
class MeTabTest : AppTest() {
    @Test
    fun aWithdrawalShowsTheServersWordsAndLeadsBackToTheMusicTab() {
        loginAsNewUser()
        answerRightBehindTheScreen(5)
        granted("the red package") { MusicRequestHelper.fetchRedPackage(it) }
        val activity = openMe()
        val options = activity.me<RecyclerView>(R.id.withdrawRecyclerView)
        // More than one row shows the list was bound, not just its first row.
        AppHost.waitFor("the withdrawal options") { options.childCount > 1 }

        // Tapped, the button takes no second tap until the server answers.
        val withdraw = activity.me<TextView>(R.id.withdrawTextView)
        // Click and read happen in one main-thread block, so the server's answer cannot re-enable
        // the button in between.
        assertFalse(AppHost.onMain { withdraw.performClick(); withdraw.isEnabled })
        val result = dialog(SimpleAlert::class.java)
        assertEquals("提现申请成功，预计1-3个工作日到账", result.text(R.id.contentTextView))
        assertEquals("继续猜歌", result.text(R.id.confirmTextView))
        assertEquals(View.GONE, AppHost.onMain { result.findViewById<View>(R.id.titleTextView).visibility })
        click(result.findViewById(R.id.confirmTextView))
        AppHost.waitFor("the music tab") { activity.findViewById<ViewPager>(R.id.viewPager).currentItem == 0 }
        // The withdrawal takes the whole cash balance, leaving 0.00.
        assertEquals("0.00", AppHost.onMain { UserInfoManager.userInfo.totalCash })

        // A shortfall: the server's refusal, and nothing changes.
        click(activity.findViewById<View>(R.id.navigation_me))
        // Once the one-time option is gone, 10元 is first, which also shows the list was reloaded.
        AppHost.waitFor("the options without the one-time one") { options.childCount > 0 && options.row(0) == "10元" }
        click(activity.me<TextView>(R.id.withdrawTextView))
        // Matched on its text, since an earlier alert could still be showing.
        AppHost.waitFor("the refusal") { (AppHost.showingDialog() as? SimpleAlert)?.text(R.id.contentTextView) == "余额不足，继续猜歌赚现金吧~" }
        assertEquals("0.00", AppHost.onMain { UserInfoManager.userInfo.totalCash })

        // The record screen lists the payout.
        click(activity.me<TextView>(R.id.withdrawRecordTextView))
        // Started by hand from the recorded intent, because Robolectric does not launch the next
        // activity itself.
        val records = AppHost.start(WithdrawRecordActivity::class.java, AppHost.onMain { shadowOf(activity).nextStartedActivity })
        val list = AppHost.onMain { records.findViewById<ListView>(R.id.recordListView) }
        AppHost.waitFor("the record") { list.adapter?.count == 1 }
        assertTrue(AppHost.onMain { list.adapter.getItem(0).toString().startsWith("提现0.3元") })
    }

    /**
     * Position is a child index, so it matches the adapter position only while the list is
     * scrolled to the top.
     */
    private fun RecyclerView.row(position: Int) = getChildAt(position).findViewById<TextView>(R.id.cashTextView).text.toString()

    @Test
    fun coinsChangeToCashAfterTheVideo() {
        loginAsNewUser()
        // Ten right answers give 1000 coins, which at 1000 coins per yuan exchange to 1.00.
        answerRightBehindTheScreen(10)
        val activity = openMe()
        // Answers were made behind the screen, so the user info is fetched again.
        AppHost.onMain { UserInfoManager.updateUserInfo() }
        AppHost.waitFor("the coins") { UserInfoManager.userInfo.totalCoins == 1000 }
        click(activity.me<TextView>(R.id.coinsWithdrawCashTextView))
        val alert = dialog(CoinsWithdrawCashAlert::class.java)
        assertEquals("1.00", alert.text(R.id.coinsWithdrawCashTextView))
        assertEquals("消耗1000金币", alert.text(R.id.getRewardTextView))
        // The confirm label is checked only after the express ad shows.
        AppHost.waitFor("its express ad") { alert.findViewById<View>(R.id.container).visibility == View.VISIBLE }
        assertEquals("看视频兑换现金", alert.text(R.id.confirmTextView))
        click(alert.findViewById(R.id.confirmLayout))
        AppHost.waitFor("the exchange") { UserInfoManager.userInfo.totalCash == "1.00" && UserInfoManager.userInfo.totalCoins == 0 }
        AppHost.waitFor("the balances on the tab") { activity.me<TextView>(R.id.moneyTextView).text == "1.00" }
    }

    @Test
    fun theMeTabShowsTheUserAndTheChosenWithdrawal() {
        loginAsNewUser()
        val activity = openMe()
        AppHost.waitFor("the user") { activity.me<TextView>(R.id.userNameTextView).text.startsWith("微信用户") }
        assertTrue(AppHost.onMain { activity.me<TextView>(R.id.inviteCodeTextView).text.startsWith("ID：GM") })
        assertEquals("1000金币=1元", AppHost.onMain { activity.me<TextView>(R.id.coinsExchangeTextView).text.toString() })
        assertEquals("金币", AppHost.onMain { activity.me<TextView>(R.id.title1TextView).text.toString() })
        assertEquals("猜对歌曲即可获得金币\n金币可兑换成现金", AppHost.onMain { activity.me<TextView>(R.id.desc1TextView).text.toString() })
        val options = activity.me<RecyclerView>(R.id.withdrawRecyclerView)
        // Indices of the rows showing the selection mark. One chosen row is expected.
        fun chosen() = AppHost.onMain { (0 until options.childCount).filter { options.getChildAt(it).findViewById<View>(R.id.selectedIndicator).visibility == View.VISIBLE } }
        AppHost.waitFor("the options") { options.childCount == 6 }
        // Six options, with the first chosen by default.
        assertEquals(listOf(0), chosen())
        click(AppHost.onMain { options.getChildAt(2) })
        AppHost.waitFor("the new choice") { chosen() == listOf(2) }
    }

    @Test
    fun withoutALoginTheMeTabAndWithdrawAskForOne() {
        AppHost.onMain { UserInfoManager.token = "" }
        val activity = openMe()
        val name = activity.me<TextView>(R.id.userNameTextView)
        AppHost.waitFor("the logged-out name") { name.text == "点击登录" }
        click(activity.me<TextView>(R.id.withdrawTextView))
        dialog(WeixinLoginAlert::class.java)
    }

    @Test
    fun settingsOpenTheTermsAndThePrivacyPolicyAsThePolicyDialogDoes() {
        loginAsNewUser()
        // Opened directly, without going through the Me tab.
        val settings = AppHost.start(SettingActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SettingActivity::class.java))
        fun opened(row: Int): Intent {
            click(AppHost.onMain { settings.findViewById<View>(row) })
            return AppHost.onMain { shadowOf(settings).nextStartedActivity }
        }
        val terms = opened(R.id.userAgreementLayout)
        assertEquals(GeneralWebViewActivity::class.java.name, terms.component!!.className)
        // The rows must open the same asset pages the policy dialog opens.
        assertEquals("file:///android_asset/protocol.html", terms.getStringExtra(GeneralWebViewActivity.EXTRA_KEY_URL))
        assertEquals("file:///android_asset/service.html", opened(R.id.privacyLayout).getStringExtra(GeneralWebViewActivity.EXTRA_KEY_URL))
    }
}
