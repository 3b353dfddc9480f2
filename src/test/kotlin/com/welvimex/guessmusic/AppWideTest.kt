package com.welvimex.guessmusic

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.welvimex.guessmusic.notifcation.AlarmNotificationReceiver
import com.welvimex.guessmusic.notifcation.WalkerNotificationManager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.util.Calendar

class AppWideTest : AppTest() {
    private val application get() = RuntimeEnvironment.getApplication()

    @Test
    fun backReturnsToMusicThenExitsOnASecondPressWithinThreeSeconds() {
        val activity = launchToMusic()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        click(activity.findViewById<View>(R.id.navigation_me))
        AppHost.onMain { activity.onBackPressed() }
        assertEquals(0, AppHost.onMain { pager.currentItem })

        AppHost.onMain { activity.onBackPressed() }
        assertEquals("再按一次退出程序", toast())
        AppHost.pass(3100)
        AppHost.onMain { activity.onBackPressed() }
        assertFalse(AppHost.onMain { activity.isFinishing })
        AppHost.onMain { activity.onBackPressed() }
        assertTrue(AppHost.onMain { activity.isFinishing })
    }

    @Test
    fun theStartSchedulesTheHourlyReminderWhoseTapOpensTheSplash() {
        val alarm = AppHost.onMain {
            shadowOf(application.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        }
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval)
        val fired = AppHost.onMain { shadowOf(alarm.operation).savedIntent }
        assertEquals(AlarmNotificationReceiver::class.java.name, fired.component!!.className)

        // The alarm posts its reminder only from 08:00 through 23:59.
        val notifications = shadowOf(application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        AppHost.onMain { AlarmNotificationReceiver().onReceive(application, fired) }
        val inWindow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) in 8..23
        assertEquals(if (inWindow) 1 else 0, AppHost.onMain { notifications.allNotifications.size })

        AppHost.onMain { WalkerNotificationManager.sendAlarmNotification(application) }
        val tap = AppHost.onMain { shadowOf(notifications.allNotifications.single().contentIntent).savedIntent }
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra(SplashActivity.EXTRA_ALARM_NOTIFICATION_CLICKED, false))

        // The splash records the tap and forwards to the tabs.
        val splash = AppHost.start(SplashActivity::class.java, Intent(tap))
        assertEquals(MainActivity::class.java.name, AppHost.onMain { shadowOf(splash).nextStartedActivity.component!!.className })
    }
}
