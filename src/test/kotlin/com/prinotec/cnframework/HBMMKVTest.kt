package com.prinotec.cnframework

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

import com.prinotec.cnframework.mmkv.HBMMKV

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

        // A change to another key reaches no observer. A change to "key" through notifyChange
        // reaches only the default observer, not the one registered for "file".
        HBMMKV.notifyChange(context, "other")
        HBMMKV.notifyChange(context, "key")
        // onChange is delivered through each observer's main-looper handler, so the looper must
        // run before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("default"), changed)

        HBMMKV.notifyCustomizedChange(context, "file", "key")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("default", "customized"), changed)

        // Once unregistered, the default observer hears no further changes to its key.
        HBMMKV.unregisterObserver(context, defaultObserver)
        HBMMKV.notifyChange(context, "key")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("default", "customized"), changed)
    }
}
