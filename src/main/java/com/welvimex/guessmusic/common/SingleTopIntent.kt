/*
 * Intent whose flags reuse a running target activity and finish the activities above it.
 */
package com.welvimex.guessmusic.common

import android.content.Context
import android.content.Intent

class SingleTopIntent(context: Context, cls: Class<*>) : Intent(context, cls) {
    init {
        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
