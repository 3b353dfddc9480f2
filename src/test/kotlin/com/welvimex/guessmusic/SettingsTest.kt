package com.welvimex.guessmusic

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView

import com.welvimex.guessmusic.common.GeneralWebViewActivity
import com.welvimex.guessmusic.modules.me.AboutUsActivity
import com.welvimex.guessmusic.modules.me.ConfigActivity
import com.welvimex.guessmusic.modules.me.FeedbackActivity
import com.welvimex.guessmusic.modules.me.SettingActivity
import com.welvimex.guessmusic.modules.me.UserUnregisterActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    private val application get() = RuntimeEnvironment.getApplication()

    /**
     * Screens are started with a plain intent from the application context, as from outside the
     * app.
     */
    private fun <T : android.app.Activity> open(type: Class<T>) = AppHost.start(type, Intent(application, type))

    @Test
    fun feedbackNeedsTextAndThanksOnceSent() {
        loginAsNewUser()
        val feedback = open(FeedbackActivity::class.java)
        // Empty feedback is stopped with a toast before anything is sent.
        click(AppHost.onMain { feedback.findViewById<View>(R.id.confirmButton) })
        assertEquals("反馈内容不能为空哦~", toast())
        AppHost.onMain { feedback.findViewById<EditText>(R.id.feedbackEditText).setText("歌再多一些") }
        click(AppHost.onMain { feedback.findViewById<View>(R.id.confirmButton) })
        AppHost.waitFor("the thanks") { toast() == "提交成功，感谢您的宝贵建议~" }
        // The screen finishes only after the server accepts the feedback.
        assertTrue(AppHost.onMain { feedback.isFinishing })
    }

    @Test
    fun aboutShowsTheVersionAndTheFourthLongPressOpensTheAdConfig() {
        loginAsNewUser()
        launchToMusic()
        assertEquals("1.0.1", AppHost.onMain { open(AboutUsActivity::class.java).findViewById<TextView>(R.id.versionNameTextView).text.toString() })
        val settings = open(SettingActivity::class.java)
        val trigger = AppHost.onMain { settings.findViewById<View>(R.id.adConfigTrigger) }
        // Earlier starts are cleared so nextStartedActivity can only come from the long presses.
        AppHost.onMain { shadowOf(application).clearNextStartedActivities() }
        // Three long presses start nothing; the fourth opens ConfigActivity, whose text lists ad
        // placements such as splash_huawei.
        repeat(3) { AppHost.onMain { trigger.performLongClick() } }
        assertEquals(null, AppHost.onMain { shadowOf(settings).nextStartedActivity })
        AppHost.onMain { trigger.performLongClick() }
        val config = AppHost.start(ConfigActivity::class.java, AppHost.onMain { shadowOf(settings).nextStartedActivity })
        assertTrue(AppHost.onMain { config.findViewById<TextView>(R.id.configText).text.contains("splash_huawei") })
    }

    @Test
    fun unregisterAndLogoutLeaveTheUserLoggedOut() {
        loginAsNewUser()
        val activity = launchToMusic()
        val unregister = open(UserUnregisterActivity::class.java)
        // The token is read before unregistering, to check afterwards that the server dropped it.
        val token = AppHost.onMain { UserInfoManager.token }
        click(AppHost.onMain { unregister.findViewById<View>(R.id.continueUnregisterTextView) })
        AppHost.waitFor("the server's answer") { toast() == "注销成功" }
        assertFalse(AppHost.onMain { UserInfoManager.isLogin() })
        assertFalse(TestServer.server.game.tokens.containsKey(token))

        // A second user logs in and the user info is reloaded, so the settings screen has a
        // nickname to show.
        loginAsNewUser()
        AppHost.onMain { UserInfoManager.updateUserInfo() }
        AppHost.waitFor("the user") { UserInfoManager.userInfo.nickName.isNotEmpty() }
        val settings = open(SettingActivity::class.java)
        assertEquals(AppHost.onMain { UserInfoManager.userInfo.nickName }, AppHost.onMain { settings.findViewById<TextView>(R.id.userNameTextView).text.toString() })
        click(AppHost.onMain { settings.findViewById<View>(R.id.logoutTextView) })
        assertFalse(AppHost.onMain { UserInfoManager.isLogin() })
        // Logging out finishes only the settings screen; the main activity stays, and its Me tab
        // switches to the logged-out label.
        assertTrue(AppHost.onMain { settings.isFinishing && !activity.isFinishing })
        val me = activity.me<TextView>(R.id.userNameTextView)
        AppHost.waitFor("the logged-out Me tab") { me.text == "点击登录" }
    }

    @Test
    fun theWebViewLoadsItsPageAndReloadsAfterAnError() {
        val url = "file:///android_asset/protocol.html"
        val page = AppHost.start(GeneralWebViewActivity::class.java, Intent(application, GeneralWebViewActivity::class.java)
            .putExtra(GeneralWebViewActivity.EXTRA_KEY_TITLE, "用户协议").putExtra(GeneralWebViewActivity.EXTRA_KEY_URL, url))
        val webView = AppHost.onMain { page.findViewById<WebView>(R.id.webView) }
        assertEquals(url, AppHost.onMain { shadowOf(webView).lastLoadedUrl })
        assertEquals("用户协议", AppHost.onMain { page.findViewById<TextView>(R.id.toolbarTitle).text.toString() })

        // A main-frame connection error is delivered through the page's WebViewClient, as WebView
        // would report it.
        AppHost.onMain {
            val request = object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = false
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            }
            shadowOf(webView).webViewClient.onReceivedError(webView, request, object : WebResourceError() {
                override fun getErrorCode() = WebViewClient.ERROR_CONNECT
                override fun getDescription() = "offline"
            })
        }
        val layer = AppHost.onMain { page.findViewById<View>(R.id.networkErrorLayer) }
        assertEquals(View.VISIBLE, AppHost.onMain { layer.visibility })
        // Loading about:blank first means the last assertion can only pass if the retry button
        // loaded the page URL again.
        AppHost.onMain { webView.loadUrl("about:blank") }
        click(AppHost.onMain { page.findViewById<View>(R.id.networkErrorButton) })
        // The error layer is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, AppHost.onMain { layer.visibility })
        assertEquals(url, AppHost.onMain { shadowOf(webView).lastLoadedUrl })
    }
}
