package com.welvimex.guessmusic

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView

import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.welvimex.guessmusic.modules.me.WeixinLoginAlert
import com.welvimex.guessmusic.wxapi.WXEntryActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WeChatLoginTest : AppTest() {
    private val application get() = RuntimeEnvironment.getApplication()

    /** Opens the login alert from the logged-out Me tab and taps its login button. */
    private fun tapLogin(): MainActivity {
        // An empty token means logged out, so the Me tab offers the login alert.
        AppHost.onMain { UserInfoManager.token = "" }
        val activity = openMe()
        click(activity.me<View>(R.id.userClickView))
        click(dialog(WeixinLoginAlert::class.java).findViewById<TextView>(R.id.loginTextView))
        return activity
    }

    /**
     * Registers the WeChat package so the app finds it installed; without it the app shows the
     * not-installed message instead.
     */
    private fun installWeChat() = shadowOf(application.packageManager).installPackage(PackageInfo().also { it.packageName = "com.tencent.mm" })

    @Test
    fun weChatLogsInAndBothTabsShowTheUser() {
        installWeChat()
        val activity = tapLogin()
        // The app's request to WeChat shows up as a started WXEntryActivity intent; starting it
        // plays back WeChat's answer.
        val answer = AppHost.onMain { shadowOf(application).nextStartedActivity }
        assertEquals(WXEntryActivity::class.java.name, answer.component!!.className)
        AppHost.start(WXEntryActivity::class.java, answer)
        AppHost.waitFor("the user") { UserInfoManager.isLogin() && UserInfoManager.userInfo.nickName.startsWith("微信用户") }
        val name = activity.me<TextView>(R.id.userNameTextView)
        AppHost.waitFor("the user's name on the Me tab") { name.text.startsWith("微信用户") }
    }

    @Test
    fun aCancelledOrForeignAnswerStoresNoToken() {
        installWeChat()
        tapLogin()
        val answer = AppHost.onMain { shadowOf(application).nextStartedActivity }
        // Error code -2 is a cancelled login: a failure toast and no token.
        AppHost.start(WXEntryActivity::class.java, Intent(answer).putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2))
        assertEquals("微信登录失败", toast())
        // An answer carrying a state the app didn't send is ignored; after 500 ms the user is
        // still logged out.
        AppHost.start(WXEntryActivity::class.java, Intent(answer).putExtra(WXAPIFactory.EXTRA_STATE, "another_app_state"))
        AppHost.pass(500)
        assertTrue(AppHost.onMain { !UserInfoManager.isLogin() })
    }

    @Test
    fun withoutWeChatTheUserIsToldSo() {
        tapLogin()
        AppHost.waitFor("the message") { toast() == "您的设备未安装微信客户端" }
    }
}
