package com.welvimex.guessmusic

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.welvimex.guessmusic.common.GeneralWebViewActivity
import com.welvimex.guessmusic.common.view.SimpleAlert
import com.welvimex.guessmusic.modules.me.MeFragment
import com.welvimex.guessmusic.modules.me.SettingActivity
import com.welvimex.guessmusic.modules.me.WeixinLoginAlert
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.MusicRequestHelper
import com.welvimex.guessmusic.request.ResultData

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MeTabTest : AppTest() {
    private fun openMe(): MainActivity {
        val activity = launchToMusic()
        click(activity.findViewById<View>(R.id.navigation_me))
        return activity
    }

    /** A view of the Me tab (the music tab has a withdraw shortcut of the same id). */
    private fun <T : View> MainActivity.me(id: Int): T =
        AppHost.onMain { supportFragmentManager.fragments.first { it is MeFragment }.requireView().findViewById<T>(id) }

    @Test
    fun aWithdrawalShowsTheServersWordsAndLeadsBackToTheMusicTab() {
        loginAsNewUser()
        answerRightBehindTheScreen(5)
        var paid = false
        AppHost.onMain {
            MusicRequestHelper.fetchRedPackage(object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    paid = resultData.code == 0
                }
            })
        }
        AppHost.waitFor("the red package") { paid }
        val activity = openMe()
        val options = activity.me<RecyclerView>(R.id.withdrawRecyclerView)
        AppHost.waitFor("the withdrawal options") { options.childCount > 1 }

        click(activity.me<TextView>(R.id.withdrawTextView))
        val result = dialog(SimpleAlert::class.java)
        assertEquals("提现申请成功，预计1-3个工作日到账", result.text(R.id.contentTextView))
        assertEquals("继续猜歌", result.text(R.id.confirmTextView))
        assertEquals(View.GONE, AppHost.onMain { result.findViewById<View>(R.id.titleTextView).visibility })
        click(result.findViewById(R.id.confirmTextView))
        AppHost.waitFor("the music tab") { activity.findViewById<ViewPager>(R.id.viewPager).currentItem == 0 }
        assertEquals("0.00", AppHost.onMain { UserInfoManager.userInfo.totalCash })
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
        val settings = AppHost.start(SettingActivity::class.java, Intent(RuntimeEnvironment.getApplication(), SettingActivity::class.java))
        fun opened(row: Int): Intent {
            click(AppHost.onMain { settings.findViewById<View>(row) })
            return AppHost.onMain { shadowOf(settings).nextStartedActivity }
        }
        val terms = opened(R.id.userAgreementLayout)
        assertEquals(GeneralWebViewActivity::class.java.name, terms.component!!.className)
        assertEquals("file:///android_asset/protocol.html", terms.getStringExtra(GeneralWebViewActivity.EXTRA_KEY_URL))
        assertEquals("file:///android_asset/service.html", opened(R.id.privacyLayout).getStringExtra(GeneralWebViewActivity.EXTRA_KEY_URL))
    }
}
