package com.prinotec.pushunion

import android.os.Looper

import com.prinotec.cnframework.HBApplication

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class HBPushManagerTest {
    private val application get() = HBApplication.application

    /** Records each callback with its token. */
    class Calls : HBPushListener {
        val names = mutableListOf<String>()
        val tokens = mutableListOf<String?>()
        override fun onHuaweiPushInited() { names += "huaweiInited" }
        override fun onXiaomiPushInited() { names += "xiaomiInited" }
        override fun onVivoPushInited() { names += "vivoInited" }
        override fun onOppoPushInited() { names += "oppoInited" }
        override fun onOppoPushToken(token: String?) { names += "oppoToken"; tokens += token }
        override fun onHuaweiPushToken(token: String?) { names += "huaweiToken"; tokens += token }
        override fun onVivoPushToken(token: String?) { names += "vivoToken"; tokens += token }
    }

    /**
     * Sets Build.MANUFACTURER so that init picks that maker's push. Idling then runs what init
     * posted to the main looper.
     */
    private fun initOn(manufacturer: String): Calls {
        ShadowBuild.setManufacturer(manufacturer)
        val calls = Calls()
        HBPushManager.init(application, false, calls)
        shadowOf(Looper.getMainLooper()).idle()
        return calls
    }

    /**
     * Exactly one token callback arrived, and its token is neither null nor empty.
     */
    private fun Calls.assertToken() = assertTrue(tokens.single()!!.isNotEmpty())

    @Test
    fun vivoTurnsOnPushAndReadsTheRegId() {
        initOn("vivo").apply { assertEquals(listOf("vivoInited", "vivoToken"), names) }.assertToken()
    }

    @Test
    fun huaweiHandsTheTokenToTheMessagingService() {
        // "HONOR" takes the Huawei path. Its token arrives only through HBHmsMessageService, which
        // is created and started by hand because Robolectric only records started services.
        val calls = initOn("HONOR")
        val intent = shadowOf(application).nextStartedService
        assertEquals(HBHmsMessageService::class.java.name, application.packageManager.resolveService(intent, 0)!!.serviceInfo.name)
        Robolectric.buildService(HBHmsMessageService::class.java, intent).create().startCommand(0, 1)
        assertEquals(listOf("huaweiInited", "huaweiToken"), calls.names)
        calls.assertToken()
    }

    @Test
    fun oppoRegistersWithHeytap() {
        initOn("OPPO").apply { assertEquals(listOf("oppoInited", "oppoToken"), names) }.assertToken()
    }

    @Test
    fun xiaomiHearsFromItsReceiver() {
        // Xiaomi gets only the inited callback at init and no token callback.
        assertEquals(listOf("xiaomiInited"), initOn("Xiaomi").names)
    }

    @Test
    fun anotherMakerGetsNoVendor() {
        // Any other maker gets no callback and starts no service.
        assertEquals(emptyList<String>(), initOn("samsung").names)
        assertEquals(null, shadowOf(application).nextStartedService)
    }
}
