/*
 * Keeps the application and its base context in companion fields and initialises HBMMKV in
 * attachBaseContext, before onCreate. This means context is set before application.
 */
package com.prinotec.cnframework

import android.app.Application
import android.content.Context

import com.prinotec.cnframework.mmkv.HBMMKV

open class HBApplication : Application() {
    companion object {
        lateinit var application: Application
            private set
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        context = base
        HBMMKV.init(this)
    }
}
