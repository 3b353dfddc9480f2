package com.welvimex.guessmusic

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnframework.mmkv.HBMMKV
import com.welvimex.guessmusic.common.alert.ConfirmDisagreePolicyAlert
import com.welvimex.guessmusic.common.alert.PolicyAlert

import okhttp3.OkHttpClient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AppStartTest : AppTest() {
    @Test
    fun theLauncherOpensTheTabsWithTheServersSong() {
        // Robolectric took the application class from the app's manifest.
        assertTrue(RuntimeEnvironment.getApplication() is GuessMusicApplication)
        loginAsNewUser()
        val activity = AppHost.launch()
        val menu = AppHost.onMain { activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu }
        assertEquals(listOf("猜歌", "任务", "我的"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        AppHost.waitFor("the splash to end") { activity.findViewById<View>(R.id.splashAdContainer).visibility == View.GONE }
        // Four answer options show once the first song has arrived.
        AppHost.waitFor("the first song") { activity.findViewById<RecyclerView>(R.id.answerRecyclerView).childCount == 4 }
        val screen = AppHost.screen(activity)
        assertTrue(screen, screen.contains("musicNameTextView (MaterialTextView) \"夏日微风\""))
        assertTrue(screen, screen.contains("musicIndexTextView (MaterialTextView) \"第1首\""))
        assertTrue(screen, screen.contains("coinsTextView (MaterialTextView) \"0\""))

        // Recreated, e.g. for a configuration change, the tabs and the task tabs keep one page each.
        fun pages(manager: FragmentManager): List<String> = manager.fragments.filter { !it.javaClass.simpleName.startsWith("Support") }
            .flatMap { listOf(it.javaClass.simpleName) + pages(it.childFragmentManager) }
        val recreated = AppHost.recreate(activity)
        // Each page appears exactly once after recreation, so the restored fragments were not
        // duplicated.
        assertEquals(listOf("MusicFragment", "TaskFragment", "GuessMusicTaskFragment", "DailyTaskFragment", "MeFragment"),
            AppHost.onMain { pages(recreated.supportFragmentManager) })
    }

    /** A first start whose ad config has not arrived yet. */
    private fun firstStart(): MainActivity {
        // The config fetched at the app's start has arrived and is not on its way any more.
        val adRequests = com.prinotec.cnadunion.utils.RequestManager.retrofit.callFactory() as OkHttpClient
        AppHost.waitFor("the ad config") { HBAdConfigManager.adEnable && adRequests.dispatcher.runningCallsCount() == 0 }
        AppHost.onMain {
            // With the stored agreement removed, this start shows the policy dialog.
            HBMMKV.remove(Constants.MMKV_HAS_AGREE_POLICY)
            // adEnable is false only while the activity starts, making it take the path of a
            // config not yet arrived. It is turned back on right after.
            HBAdConfigManager.adEnable = false
        }
        val activity = AppHost.start(MainActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        AppHost.onMain { HBAdConfigManager.adEnable = true }
        return activity
    }

    @Test
    fun thePolicyAgreedOnceIsNotAskedAgain() {
        val activity = firstStart()
        val policy = dialog(PolicyAlert::class.java)
        // Permissions are asked for once the policy is agreed, not before.
        assertNull(AppHost.onMain { shadowOf(activity).lastRequestedPermission })
        click(policy.findViewById<TextView>(R.id.agreeButton))
        assertTrue(AppHost.onMain { HBMMKV.getBoolean(Constants.MMKV_HAS_AGREE_POLICY, false) })
        assertNotNull(AppHost.onMain { shadowOf(activity).lastRequestedPermission })
        AppHost.onMain { activity.finish() }

        // The second start takes the same no-config path, yet shows no policy dialog because the
        // agreement is stored.
        AppHost.onMain { HBAdConfigManager.adEnable = false }
        AppHost.start(MainActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        // This also holds when no dialog is showing at all.
        assertTrue(AppHost.showingDialog() !is PolicyAlert)
    }

    @Test
    fun disagreeingTwiceClosesTheApp() {
        val activity = firstStart()
        // The first disagree opens the confirmation dialog. Disagreeing there as well finishes the
        // activity.
        click(dialog(PolicyAlert::class.java).findViewById<TextView>(R.id.disagreeButton))
        click(dialog(ConfirmDisagreePolicyAlert::class.java).findViewById<TextView>(R.id.disagreeButton))
        assertTrue(AppHost.onMain { activity.isFinishing })
    }
}
