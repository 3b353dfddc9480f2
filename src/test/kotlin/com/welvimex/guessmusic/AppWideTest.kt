package com.welvimex.guessmusic

import android.accounts.AccountManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.keepalive.PermanentService
import com.prinotec.keepalive.account.HBAccountsKeepAliveUtils
import com.prinotec.pushunion.HBHmsMessageService
import com.prinotec.pushunion.HBPushManager
import com.welvimex.guessmusic.modules.permission.PermissionManager
import com.welvimex.guessmusic.modules.upgrade.UpgradeManager
import com.welvimex.guessmusic.notifcation.AlarmNotificationReceiver
import com.welvimex.guessmusic.notifcation.WalkerNotificationManager
import com.welvimex.guessmusic.request.RequestManager

import adstub.PlainAd

import okhttp3.OkHttpClient

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

import java.io.File
import java.util.Calendar
import java.util.TimeZone

/**
 * Tests that cross screens and services: back handling, alarms, splash ads, analytics events,
 * upgrades, permissions, push tokens and keep-alive.
 */
class AppWideTest : AppTest() {
    /**
     * A getter, so each use reads the application Robolectric set up for the running test instead
     * of one kept from an earlier test.
     */
    private val application get() = RuntimeEnvironment.getApplication()

    /**
     * Waits until the app's requests are answered and their callbacks have run on the main looper's
     * own thread (TestServer.awaitRequests idles a main looper that the test thread runs).
     */
    private fun awaitRequests() {
        // The cast holds only while Retrofit's call factory is an OkHttpClient. runningCallsCount
        // counts calls in flight, not calls still queued in the dispatcher.
        val client = RequestManager.retrofit.callFactory() as OkHttpClient
        AppHost.waitFor("the requests") { client.dispatcher.runningCallsCount() == 0 }
        // An empty block on the main thread runs after the callbacks the finished calls posted
        // there, so their effects are visible on return.
        AppHost.onMain {}
    }

    @Test
    fun backReturnsToMusicThenExitsOnASecondPressWithinThreeSeconds() {
        val activity = launchToMusic()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        click(activity.findViewById<View>(R.id.navigation_me))
        // From another tab, back first returns to the music tab (item 0) instead of offering to
        // exit.
        AppHost.onMain { activity.onBackPressed() }
        assertEquals(0, AppHost.onMain { pager.currentItem })

        AppHost.onMain { activity.onBackPressed() }
        assertEquals("再按一次退出程序", toast())
        // 3100 ms is past the three-second window, so the next press counts as a new first press
        // and must not finish.
        AppHost.pass(3100)
        AppHost.onMain { activity.onBackPressed() }
        assertFalse(AppHost.onMain { activity.isFinishing })
        // Second press within the window finishes the activity.
        AppHost.onMain { activity.onBackPressed() }
        assertTrue(AppHost.onMain { activity.isFinishing })
    }

    @Test
    fun theStartSchedulesTheHourlyReminderWhoseTapOpensTheSplash() {
        // single() fails on no alarm or on more than one, so scheduling twice at start also fails
        // here.
        val alarm = AppHost.onMain {
            shadowOf(application.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        }
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.interval)
        val fired = AppHost.onMain { shadowOf(alarm.operation).savedIntent }
        assertEquals(AlarmNotificationReceiver::class.java.name, fired.component!!.className)

        // The alarm posts its reminder only from 08:00 through 23:59 of the phone's time.
        val notifications = shadowOf(application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val zone = TimeZone.getDefault()
        fun receiveAt(hour: Int) {
            // Picks the GMT offset, in -12..+11, that makes the local hour equal hour now. At
            // 15:00 GMT, receiveAt(7) gives floorMod(7 - 15 + 12, 24) - 12 = -8, and 15 - 8 = 7.
            // Minutes are left as they are.
            val offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12
            // %+03d writes sign and two digits, so -8 becomes "GMT-08:00".
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)))
            AppHost.onMain { AlarmNotificationReceiver().onReceive(application, fired) }
        }
        try {
            receiveAt(7)
            // 07:00 is outside the window, so nothing may be posted. The 08:00 call then posts the
            // one notification read below.
            assertEquals(0, AppHost.onMain { notifications.allNotifications.size })
            receiveAt(8)
        } finally {
            // The default zone is JVM-wide. It is restored even on failure so later tests keep the
            // real clock.
            TimeZone.setDefault(zone)
        }
        val tap = AppHost.onMain { shadowOf(notifications.allNotifications.single().contentIntent).savedIntent }
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra(SplashActivity.EXTRA_ALARM_NOTIFICATION_CLICKED, false))
        // Cleared so the next check sees only the events of this splash start.
        UmengEvents.events.clear()

        // The splash records the tap and forwards to the tabs.
        val splash = AppHost.start(SplashActivity::class.java, Intent(tap))
        assertEquals(MainActivity::class.java.name, AppHost.onMain { shadowOf(splash).nextStartedActivity.component!!.className })
        // A start from the alarm logs the alarm view and then the normal view, in that order.
        assertEquals(listOf("splash viewed=alarm_notification", "splash viewed=normal"), UmengEvents.events.filter { it.startsWith("splash ") })

        // The resident notification, turned off and on again, shows.
        AppHost.onMain {
            // Disabled first, so the check below sees a notification that enable posted, not one
            // left from the app's start.
            WalkerNotificationManager.disableOngoingNotification(application)
            WalkerNotificationManager.enableOngoingNotification(application)
        }
        assertTrue(AppHost.onMain { WalkerNotificationManager.isOngoingNotificationEnabled() })
        assertTrue(AppHost.onMain { notifications.getNotification(WalkerNotificationManager.NOTIFICATION_ID_ONGOING) != null })
    }

    @Test
    fun aSplashAdThatFailsOrTakesOverThreeSecondsIsNotWaitedFor() {
        // The splash ads preloaded at the app's start are used up first.
        AppHost.waitFor("the ad config") { HBSplashAdManager.isAdPlacementEnable(Constants.adPlacementSplash) }
        // Drains the preloaded pool so each splash below has to load its own ad and meet the
        // timeout.
        takePooledAds<HBSplashAd>({ HBSplashAdManager.existValidAd(Constants.adPlacementSplash) }) {
            HBSplashAdManager.loadAd(application, Constants.adPlacementSplash, it)
        }
        /** Launches the app and returns the ad views the splash showed and the time it took. */
        fun splash(): Pair<Int, Long> {
            val start = SystemClock.uptimeMillis()
            val container = AppHost.launch().findViewById<FrameLayout>(R.id.splashAdContainer)
            AppHost.waitFor("the splash to end") { container.visibility == View.GONE }
            // childCount is the number of ad views added. Uptime is used so wall-clock changes
            // cannot skew the measured duration.
            return AppHost.onMain { container.childCount } to SystemClock.uptimeMillis() - start
        }
        // An ad shows over the tabs until it is dismissed.
        assertEquals(1, splash().first)
        try {
            PlainAd.fill = false
            // With no fill the splash ends without an ad, well inside three seconds.
            splash().let { (ads, millis) -> assertTrue(ads == 0 && millis < 3000) }
            PlainAd.fill = true
            PlainAd.answerMillis = 5000
            // An ad answering after 5 s is not waited for: the splash gives up at 3 s, so it ends
            // between 3000 and 5000 ms with no ad.
            splash().let { (ads, millis) -> assertTrue(ads == 0 && millis in 3000 until 5000) }
        } finally {
            // PlainAd settings are shared by every test, so they are reset even when an assertion
            // fails.
            PlainAd.fill = true
            PlainAd.answerMillis = 0
        }
    }

    @Test
    fun theHomeKeyIsLogged() {
        launchToMusic()
        // Only "homekey" may be logged. "recentapps" is sent too, to prove it is ignored.
        for (reason in listOf("recentapps", "homekey")) {
            AppHost.onMain { application.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason)) }
        }
        // Lets the broadcast receivers run before the events are read.
        AppHost.onMain {}
        assertEquals(listOf("main home_clicked"), UmengEvents.events.filter { it.startsWith("main ") })
    }

    @Test
    fun theEventsOfAStartReachUmengAndTheFirstLaunchOnlyOnce() {
        val firstLaunch = listOf("walk_launch walk_launch=application", "walk_launch walk_launch=splash", "walk_launch walk_launch=main")
        launchToMusic()
        toast().orEmpty().let { assertFalse(it, it.contains("umeng-asms")) }
        val first = UmengEvents.events.toList()
        // A first launch logs one walk_launch per stage (application, splash, main), plus the
        // splash view and the splash ad load.
        assertTrue(first.toString(), first.containsAll(firstLaunch + "splash viewed=normal" + "ad ${Constants.adPlacementSplash}=load"))
        AppHost.endAll()

        launchToMusic()
        // The event list keeps growing across launches, so dropping the first launch's count
        // leaves the second launch's events.
        val second = UmengEvents.events.drop(first.size)
        assertTrue(second.toString(), second.contains("splash viewed=normal"))
        assertTrue(second.toString(), second.none { it.startsWith("walk_launch") })
    }

    @Test
    fun aNewerVersionIsOfferedOnceAndItsApkIsDownloadedAndInstalled() {
        // Marks a version as already checked. The server reports 1.0.1, the app's own version,
        // until it is changed below.
        val checked = UpgradeManager.MMKV_HAS_CHECKED_UPGRADE_PREFIX + "1.0.1"
        fun launchAndCheck(): MainActivity = launchToMusic().also { awaitRequests() }
        // The same version is no upgrade.
        launchAndCheck()
        assertTrue(AppHost.showingDialog() !is UpgradeManager.UpgradeAlert)
        assertTrue(AppHost.onMain { HBMMKV.getBoolean(checked, false) })

        // Flag removed and the server bumped to 1.0.2, so the next launch checks again and finds
        // an upgrade.
        AppHost.onMain { HBMMKV.remove(checked) }
        TestServer.server.game.latestVersion = "1.0.2"
        try {
            val activity = launchAndCheck()
            val upgrade = dialog(UpgradeManager.UpgradeAlert::class.java)
            val confirm = upgrade.findViewById<Button>(R.id.confirmButton)
            // Cleared so the installer intent is the next started activity.
            AppHost.onMain { shadowOf(application).clearNextStartedActivities() }
            click(confirm)
            assertEquals("下载安装包中", toast())
            assertTrue(upgrade.text(R.id.confirmButton).startsWith("下载："))
            AppHost.waitFor("the installer") { shadowOf(application).peekNextStartedActivity() != null }
            val install = AppHost.onMain { shadowOf(application).nextStartedActivity }
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            assertEquals("com.welvimex.guessmusic.WalkerFileProvider", install.data!!.authority)
            val apk = File(activity.externalCacheDir, "Download/walkerpal_download.apk")
            // The download must match the server's file byte for byte.
            assertArrayEquals(File("stubs/server/data/files/guessmusic.apk").readBytes(), apk.readBytes())
            assertFalse(AppHost.onMain { upgrade.isShowing })

            // Once per version.
            launchAndCheck()
            assertTrue(AppHost.showingDialog() !is UpgradeManager.UpgradeAlert)
        } finally {
            // The server's version is shared by every test, so it is put back even on failure.
            TestServer.server.game.latestVersion = "1.0.1"
        }
    }

    @Test
    fun aFailedApkDownloadOffersARetry() {
        val activity = launchToMusic()
        // Points the alert at a file the server lacks, so the download fails.
        AppHost.onMain { UpgradeManager.showUpgradeAlert(activity, "新版本", TestServer.server.baseUrl + "/files/missing.apk") }
        val upgrade = dialog(UpgradeManager.UpgradeAlert::class.java)
        val confirm = upgrade.findViewById<Button>(R.id.confirmButton)
        click(confirm)
        // The button comes back enabled when the download fails, relabelled as a retry.
        AppHost.waitFor("the retry") { confirm.isEnabled }
        assertEquals(activity.getString(R.string.net_work_error_button_string), upgrade.text(R.id.confirmButton))
        assertEquals(activity.getString(R.string.net_work_upgrade_error_string), upgrade.text(R.id.content))
    }

    @Test
    fun permissionsAreAskedAtMostEveryTenMinutesAndThreeHundredTimes() {
        // Null when the launch requested no permission.
        fun asked() = AppHost.launch().let { AppHost.onMain { shadowOf(it).lastRequestedPermission } }
        val first = asked()!!
        assertEquals(PermissionManager.PERMISSION_REQUEST_CODE, first.requestCode)
        assertEquals(5, first.requestedPermissions.size)
        // A second launch right away is inside the ten minutes, so nothing is asked.
        assertNull(asked())

        // One millisecond past ten minutes, so the interval has run out.
        val tenMinutesAgo = System.currentTimeMillis() - 10 * 60 * 1000 - 1
        AppHost.onMain { HBMMKV.putLong(PermissionManager.MMKV_LAST_REQUEST_PERMISSION_TIME, tenMinutesAgo) }
        assertTrue(asked() != null)
        AppHost.onMain {
            // The time is set again because the previous request stored a new time. A count of 300
            // then blocks requests although the interval has passed.
            HBMMKV.putLong(PermissionManager.MMKV_LAST_REQUEST_PERMISSION_TIME, tenMinutesAgo)
            HBMMKV.putInt(PermissionManager.MMKV_REQUEST_PERMISSION_COUNT, 300)
        }
        assertNull(asked())
        AppHost.onMain { HBMMKV.putInt(PermissionManager.MMKV_REQUEST_PERMISSION_COUNT, 0) }
        // With the count back to zero, only the granted permissions keep the launch from asking.
        shadowOf(application).grantPermissions(*first.requestedPermissions)
        assertNull(asked())
    }

    @Test
    fun thePushTokenIsReportedWithItsBrandOnceAndAgainAfterAFailure() {
        fun tokenOn(maker: String) {
            // HBPushManager.init chooses its push channel from the manufacturer set here.
            ShadowBuild.setManufacturer(maker)
            AppHost.onMain { shadowOf(application).clearStartedServices() }
            AppHost.onMain { HBPushManager.init(application, false, HBPushManager.listener) }
            if (maker == "HUAWEI") {
                // This brand's token arrives through a messaging service, so the test creates the
                // started service and delivers a start command to it.
                val intent = AppHost.onMain { shadowOf(application).nextStartedService }
                AppHost.onMain { Robolectric.buildService(HBHmsMessageService::class.java, intent).create().startCommand(0, 1) }
            }
            AppHost.onMain {}
            awaitRequests()
        }
        // A report the server refuses, here for an expired login, leaves the next token to try.
        AppHost.onMain { UserInfoManager.token = "expired" }
        tokenOn("OPPO")
        loginAsNewUser()
        val account = TestServer.server.game.tokens.getValue(UserInfoManager.token)
        tokenOn("vivo")
        // The accepted report is stored under its brand type with the registration id the brand's
        // client holds.
        assertEquals(mapOf(HBPushManager.BRAND_TYPE_VIVO to AppHost.onMain { com.vivo.push.PushClient.getInstance(application).regId }), account.pushTokens)
        tokenOn("HUAWEI")
        assertEquals(setOf(HBPushManager.BRAND_TYPE_VIVO), account.pushTokens.keys)
    }

    @Test
    fun keepAliveRunsWithTheAppAndItsScreensCloseAfterAMinuteAway() {
        // The app's start leaves PermanentService as the next started service.
        val intent = AppHost.onMain { shadowOf(application).nextStartedService }
        assertEquals(PermanentService::class.java.name, intent.component!!.className)
        AppHost.onMain { Robolectric.buildService(PermanentService::class.java, intent).create() }
        // Creating the service adds exactly one keep-alive account.
        assertEquals(1, AccountManager.get(application).getAccountsByType(HBAccountsKeepAliveUtils.accountType(application)).size)
        assertTrue(UmengEvents.events.contains("permanent_service service_create"))

        val activity = launchToMusic()
        AppHost.leaveApp()
        // Back in the app, its notification and the user's info are fresh.
        val notifications = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Cancelled so the check on notification 1000 below needs a fresh post from the return to
        // the app.
        AppHost.onMain { notifications.cancelAll() }
        loginAsNewUser()
        val again = AppHost.launch()
        assertTrue(AppHost.onMain { shadowOf(notifications).getNotification(1000) != null })
        AppHost.waitFor("the user info") { UserInfoManager.userInfo.id == TestServer.server.game.tokens.getValue(UserInfoManager.token).id }

        // Back within the minute on the screens that only stopped, they stay.
        AppHost.leaveApp()
        // 30 s away, then back: 40 s more in the app must not close screens, since the time away
        // stays under a minute.
        AppHost.pass(30_000)
        AppHost.returnToApp()
        AppHost.pass(40_000)
        assertFalse(AppHost.onMain { again.isFinishing })

        AppHost.leaveApp()
        // Still open at 59 s away. They close once the minute passes.
        AppHost.pass(59_000)
        assertFalse(AppHost.onMain { again.isFinishing })
        AppHost.waitFor("the screens to close") { activity.isFinishing && again.isFinishing }
    }
}
