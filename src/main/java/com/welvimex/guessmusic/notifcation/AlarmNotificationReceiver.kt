/*
 * Handles the hourly alarm broadcast scheduled by WalkerNotificationManager.initNotification and
 * posts the reminder notification only during allowed local hours.
 */
package com.welvimex.guessmusic.notifcation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import java.util.Calendar

class AlarmNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }

        val calendar = Calendar.getInstance()

        val hour = calendar.get(Calendar.HOUR_OF_DAY)

        // The range is inclusive, so 23:45 still notifies, while 7:59 and 0:10 do not.
        if (hour in 8..23) {
            WalkerNotificationManager.sendAlarmNotification(context)
        }
    }
}
