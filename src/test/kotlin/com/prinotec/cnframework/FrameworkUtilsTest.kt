package com.prinotec.cnframework

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo

import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.analytics.reportException
import com.prinotec.cnframework.utils.HBMarketUtil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class FrameworkUtilsTest {
    private val context get() = HBApplication.context

    @Test
    fun analyticsLogsEventsAndReportsExceptionsByMode() {
        // With the last argument false, reportException only reports and returns normally.
        HBAnalytics.init("YOUR_UMENG_APP_KEY", "001", false)
        HBAnalytics.logEvent(context, "event", "value")
        HBAnalytics.logEvent(context, "event", "key", "value")
        HBAnalytics.logEvent(context, "event", hashMapOf("key" to "value"))

        val error = IllegalStateException("reported")
        error.reportException()

        // With the last argument true, reportException rethrows the very same exception object.
        HBAnalytics.init("YOUR_UMENG_APP_KEY", "001", true)
        try {
            error.reportException()
            fail("debug mode rethrows")
        } catch (e: IllegalStateException) {
            assertSame(error, e)
        } finally {
            // Restores the false mode so later tests do not rethrow.
            HBAnalytics.init("YOUR_UMENG_APP_KEY", "001", false)
        }
    }

    @Test
    fun gotoMarketOpensTheChannelStoreOrSaysThereIsNone() {
        val application = HBApplication.application
        // With no store installed, gotoMarket shows the given message and starts nothing.
        HBMarketUtil.gotoMarket(context, HBMarketUtil.HUAWEI_CHANNEL_ID, "no market")
        assertEquals("no market", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(application).nextStartedActivity)

        installMarket(HBMarketUtil.PACKAGE_HUAWEI_MARKET)
        HBMarketUtil.gotoMarket(context, HBMarketUtil.HUAWEI_CHANNEL_ID, "no market")
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(HBMarketUtil.PACKAGE_HUAWEI_MARKET, intent.`package`)
        assertEquals("market://details?id=" + context.packageName, intent.dataString)
    }

    /**
     * Registers a store app whose activity answers MAIN and VIEW for market: URIs, so the store
     * can be resolved.
     */
    private fun installMarket(packageName: String) {
        val packageManager = shadowOf(context.packageManager)
        packageManager.installPackage(PackageInfo().also { it.packageName = packageName })
        val component = ComponentName(packageName, "$packageName.MainActivity")
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN))
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).also { it.addDataScheme("market") })
    }
}
