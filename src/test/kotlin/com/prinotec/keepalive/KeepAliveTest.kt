package com.prinotec.keepalive

import android.accounts.AccountManager
import android.app.Notification
import android.app.job.JobScheduler
import android.content.ContentResolver
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageInfo

import com.prinotec.cnframework.HBApplication
import com.prinotec.keepalive.account.HBAccountsKeepAliveUtils
import com.prinotec.keepalive.utils.Utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class KeepAliveTest {
    private val application get() = HBApplication.application
    /**
     * Counts the listener's onServiceCreate calls, one per created PermanentService.
     */
    private var serviceCreated = 0

    @Before
    fun initKeepAlive() {
        // As GuessMusicApplication.keepAliveInit configures it.
        val config = HBPermanentUtils.KeepAliveConfig.Builder()
            .setOreoOptimizationEnabled(true)
            .setOreoForceForegroundEnabled(true)
            .setAssistantProcessEnabled(true)
            .setJobScheduleEnabled(true, 15 * 60 * 1000)
            .setForegroundActivityEnabled(true)
            .build()
        HBPermanentUtils.initKeepAlive(application, config, object : PermanentService.PermanentServiceListener {
            override fun getForegroundNotification(): Notification? = null
            // The foreground notification of the service is expected under this id.
            override fun getNotificationID(): Int = 1000
            override fun onServiceCreate() {
                serviceCreated++
            }
        }, false)
    }

    @Test
    fun startKeepAliveStartsTheForegroundServiceAndSchedulesTheJob() {
        HBPermanentUtils.startKeepAlive()

        // startKeepAlive starts PermanentService first, then AssistantService. The order of
        // nextStartedService depends on that.
        val started = shadowOf(application).nextStartedService
        assertEquals(PermanentService::class.java.name, started.component!!.className)
        assertEquals(AssistantService::class.java.name, shadowOf(application).nextStartedService.component!!.className)
        // Robolectric only records started services, so the service is created by hand. Creating
        // it calls onServiceCreate exactly once.
        val service = Robolectric.buildService(PermanentService::class.java, started).create().get()
        assertEquals(1, serviceCreated)
        assertEquals(1000, shadowOf(service).lastForegroundNotificationId)
        // The listener returns no notification, yet the service still goes to the foreground with
        // an ongoing notification under id 1000.
        assertTrue(shadowOf(service).lastForegroundNotification.flags and Notification.FLAG_ONGOING_EVENT != 0)

        // Exactly one job is pending. Its interval is the builder's 15 * 60 * 1000 = 900 000 ms.
        val job = (application.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs.single()
        assertEquals(15 * 60 * 1000L, job.intervalMillis)
        assertEquals(KeepAliveJobService::class.java.name, job.service.className)

        // refreshNotification posts the same notification again under the listener's id.
        HBPermanentUtils.refreshNotification()
        assertTrue(shadowOf(application.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
            .getNotification(1000) != null)
    }

    @Test
    fun assistantServiceRunsInTheWorkProcess() {
        val info = application.packageManager.getServiceInfo(ComponentName(application, AssistantService::class.java), 0)
        // AssistantService runs in a process of its own, named after the package plus ":work".
        assertEquals(application.packageName + ":work", info.processName)
    }

    @Test
    fun accountKeepAliveAddsAnAccountWithAutomaticSync() {
        // It is started twice, and the second start must add neither a second account nor a second
        // periodic sync.
        HBAccountsKeepAliveUtils.start()
        HBAccountsKeepAliveUtils.start()

        val accounts = AccountManager.get(application).getAccountsByType(HBAccountsKeepAliveUtils.accountType(application))
        assertEquals(1, accounts.size)
        val authority = HBAccountsKeepAliveUtils.syncAuthority(application)
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority))
        assertEquals(1, ContentResolver.getPeriodicSyncs(accounts[0], authority).size)
    }

    @Test
    fun utilsHelpersFindRootUnzipAndRunCommands() {
        // checkRootMethod5 goes by whether a package of that name is installed: false before the
        // install, true after it.
        assertFalse(Utils.checkRootMethod5())
        shadowOf(application.packageManager).installPackage(PackageInfo().also { it.packageName = "eu.chainfire.supersu" })
        assertTrue(Utils.checkRootMethod5())

        // Files in an archive that lists no folders land in their folders.
        val zip = File(application.cacheDir, "nested.zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("dir/sub/file.txt")); it.write("x".toByteArray()) }
        val out = File(application.cacheDir, "unzipped")
        // unzip returns the entry names it wrote, and it creates parent folders that the archive
        // never lists.
        assertEquals(listOf("dir/sub/file.txt"), Utils.unzip(zip.path, out.path))
        assertEquals("x", File(out, "dir/sub/file.txt").readText())

        // A command that waits for input, as an interactive su does, ends.
        val command = Executors.newSingleThreadExecutor().submit<List<String>> { Utils.shellCommand("cat") }
        assertEquals(emptyList<String>(), command.get(10, TimeUnit.SECONDS))
    }
}
