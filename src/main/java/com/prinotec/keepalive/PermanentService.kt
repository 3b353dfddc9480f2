package com.prinotec.keepalive

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * The kept-alive service of the main process. It asks its listener for the foreground
 * notification and tells it once it is created.
 */
class PermanentService : Service() {
    interface PermanentServiceListener {
        /** null: the library's own plain notification is shown. */
        fun getForegroundNotification(): Notification?

        fun getNotificationID(): Int

        fun onServiceCreate()
    }

    override fun onCreate() {
        super.onCreate()
        val config = HBPermanentUtils.config
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            (config.oreoOptimizationEnabled || config.oreoForceForegroundEnabled)
        ) {
            // A service started with startForegroundService must go foreground at once; without
            // the force switch it leaves the foreground again and only keeps running.
            startForeground(HBPermanentUtils.listener.getNotificationID(), HBPermanentUtils.foregroundNotification())
            if (!config.oreoForceForegroundEnabled) {
                @Suppress("DEPRECATION")
                stopForeground(true)
            }
        }
        HBPermanentUtils.log("PermanentService onCreate")
        HBPermanentUtils.listener.onServiceCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
