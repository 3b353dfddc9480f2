package com.welvimex.guessmusic

import android.util.Log

/**
 * The app's logs, written only in debug builds.
 */
object Logger {
    fun i(tag: String, message: String) {
        if (BuildConfig.DEBUG) Log.i(tag, message)
    }
}

/**
 * A debug log whose message is built only when it is written.
 */
inline fun logd(message: () -> String) {
    if (BuildConfig.DEBUG) Log.d("GuessMusic", message())
}
