package com.prinotec.keepalive

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Runs in the ":work" process. Its process start runs the application's keep-alive start there,
 * which starts PermanentService again when the main process was killed.
 */
class AssistantService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
