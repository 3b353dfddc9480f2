package com.welvimex.guessmusic

import android.content.Context

import com.umeng.analytics.MobclickAgent

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/**
 * Records each event the app hands to Umeng (its id, then its value or key=value pairs): Umeng keeps
 * the first application of a sandbox, so later tests can't read its store.
 */
@Implements(MobclickAgent::class)
class UmengEvents {
    companion object {
        /**
         * A synchronized list, so adds and reads from different threads are serialized.
         */
        val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

        @JvmStatic
        @Implementation
        fun onEvent(context: Context, eventId: String, value: String) {
            events += "$eventId $value"
        }

        @JvmStatic
        @Implementation
        fun onEvent(context: Context, eventId: String, map: Map<String, String>) {
            // Map events are written as "id key=value ...", e.g. "ad <placement>=failed".
            events += "$eventId ${map.entries.joinToString(" ")}"
        }

        /**
         * The list is cleared between tests in the same sandbox.
         */
        @JvmStatic
        @Resetter
        fun reset() = events.clear()
    }
}
