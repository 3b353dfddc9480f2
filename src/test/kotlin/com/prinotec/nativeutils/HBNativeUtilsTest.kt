package com.prinotec.nativeutils

import android.Manifest

import com.prinotec.cnadunion.utils.DeviceIdUtil
import com.prinotec.cnframework.HBApplication

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.content.Context
import android.telephony.TelephonyManager

@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class HBNativeUtilsTest {
    private val context get() = HBApplication.context

    @Test
    fun signIsTheSameWhateverTheOrderAndChangesWithAnyValue() {
        val keys = listOf("os", "version", "app_id", "channel_id", "device_id", "timestamp")
        // The same keys and values are inserted in opposite orders, because the sign must not
        // depend on insertion order.
        val forward = LinkedHashMap<String, String>().apply { keys.forEach { put(it, "v-$it") } }
        val backward = LinkedHashMap<String, String>().apply { keys.reversed().forEach { put(it, "v-$it") } }
        val sign = HBNativeUtils.getEncodeRequestString(HashMap(forward), context)

        // The sign is exactly 32 lowercase hex characters.
        assertTrue(sign.matches(Regex("[0-9a-f]{32}")))
        assertEquals(sign, HBNativeUtils.getEncodeRequestString(HashMap(backward), context))
        for (key in keys) {
            val changed = HashMap(forward).apply { put(key, "other") }
            // The key is the failure message, which names the key whose change left the sign
            // unchanged.
            assertNotEquals(key, sign, HBNativeUtils.getEncodeRequestString(changed, context))
        }
        // Robolectric's package carries no signing certificate.
        assertEquals("", HBNativeUtils.getSignature(context))
    }

    @Test
    fun deviceIdsAreStableAndTheImeiNeedsThePermission() {
        val deviceId = DeviceIdUtil.createDeviceId(context)
        assertTrue(deviceId.isNotEmpty())
        // createDeviceId gives the same id on every call.
        assertEquals(deviceId, DeviceIdUtil.createDeviceId(context))
        val telephony = shadowOf(context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        telephony.setImei("861234567890123")
        // Without READ_PHONE_STATE, getIMEI gives "" and createImeiDeviceId falls back to the
        // plain device id.
        assertEquals("", DeviceIdUtil.getIMEI(context))
        assertEquals(deviceId, DeviceIdUtil.createImeiDeviceId(context))

        shadowOf(HBApplication.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertEquals("861234567890123", DeviceIdUtil.getIMEI(context))
        // With the permission, the IMEI-based id is 32 characters and differs from the plain one.
        assertEquals(32, DeviceIdUtil.createImeiDeviceId(context).length)
        assertNotEquals(deviceId, DeviceIdUtil.createImeiDeviceId(context))
    }
}
