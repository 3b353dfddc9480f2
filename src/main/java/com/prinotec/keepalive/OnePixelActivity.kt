package com.prinotec.keepalive

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import java.lang.ref.WeakReference

/**
 * A one-pixel window shown while the screen is off, so the process counts as foreground.
 */
class OnePixelActivity : Activity() {
    companion object {
        private var shown: WeakReference<OnePixelActivity>? = null

        fun finishShown() {
            shown?.get()?.finish()
            shown = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.START or Gravity.TOP)
        window.attributes = window.attributes.also {
            it.x = 0
            it.y = 0
            it.width = 1
            it.height = 1
        }
        shown = WeakReference(this)
    }
}
