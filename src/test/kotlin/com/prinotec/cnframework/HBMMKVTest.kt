package com.prinotec.cnframework

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

import com.prinotec.cnframework.mmkv.HBMMKV

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class HBMMKVTest {
    @Test
    fun storesAndReturnsEachType() {
        HBMMKV.putBoolean("b", true)
        HBMMKV.putInt("i", 7)
        HBMMKV.putLong("l", 8L)
        HBMMKV.putFloat("f", 1.5f)
        HBMMKV.putString("s", "text")
        HBMMKV.putBytes("bytes", byteArrayOf(1, 2, 3))
        HBMMKV.putStringSet("set", setOf("a", "b"))

        assertEquals(true, HBMMKV.getBoolean("b", false))
        assertEquals(7, HBMMKV.getInt("i", 0))
        assertEquals(8L, HBMMKV.getLong("l", 0L))
        assertEquals(1.5f, HBMMKV.getFloat("f", 0f), 0f)
        assertEquals("text", HBMMKV.getString("s", ""))
        assertArrayEquals(byteArrayOf(1, 2, 3), HBMMKV.getBytes("bytes", ByteArray(0)))
        assertEquals(setOf("a", "b"), HBMMKV.getStringSet("set", emptySet()))

        // A missing key answers the caller's default; remove and clear forget values.
        assertEquals("default", HBMMKV.getString("missing", "default"))
        assertArrayEquals(byteArrayOf(9), HBMMKV.getBytes("missing", byteArrayOf(9)))
        assertEquals(setOf("x"), HBMMKV.getStringSet("missing", setOf("x")))
        HBMMKV.remove("i")
        assertEquals(-1, HBMMKV.getInt("i", -1))
        HBMMKV.clear()
        assertEquals("", HBMMKV.getString("s", ""))

        // A customized file keeps its own values, apart from the default file.
        HBMMKV.customized("hb_ad_union").putLong("l", 42L)
        assertEquals(42L, HBMMKV.customized("hb_ad_union").getLong("l", 0L))
        assertEquals(0L, HBMMKV.getLong("l", 0L))
    }

    @Test
    fun notifyChangeReachesTheObserversOfThatKey() {
        val context = HBApplication.context
        val changed = mutableListOf<String>()
        fun observer(name: String) = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                changed.add(name)
            }
        }
        val defaultObserver = observer("default")
        HBMMKV.registerObserver(context, defaultObserver, "key")
        HBMMKV.registerCustomizedObserver(context, observer("customized"), "file", "key")

        HBMMKV.notifyChange(context, "other")
        HBMMKV.notifyChange(context, "key")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("default"), changed)

        HBMMKV.notifyCustomizedChange(context, "file", "key")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("default", "customized"), changed)

        HBMMKV.unregisterObserver(context, defaultObserver)
        HBMMKV.notifyChange(context, "key")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("default", "customized"), changed)
    }
}
