/*
 * Manages two kinds of notification: a persistent notification that shows step statistics, and a
 * reminder that an hourly repeating alarm triggers through AlarmNotificationReceiver.
 * initNotificationChannel must run first in the process. It assigns the shared notificationManager
 * and registers both channels, and every post or cancel goes through that manager. The on/off
 * choice for the persistent notification is stored in HBMMKV under
 * MMKV_ENABLE_ONGOING_NOTIFICATION. Fixed notification IDs mean that posting again replaces the
 * existing notification of the same kind instead of adding another.
 */
package com.welvimex.guessmusic.notifcation

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.SplashActivity
import com.welvimex.guessmusic.common.CommonUtils

import java.util.Calendar

object WalkerNotificationManager {
    const val REQUEST_CODE_ONGOING_NOTIFICATION = 1000
    const val REQUEST_CODE_NORMAL_NOTIFICATION = 1001
    const val REQUEST_CODE_ALARM = 1002
    const val NOTIFICATION_ID_ONGOING = 1000
    const val NOTIFICATION_ID_NORMAL = 1001
    const val NOTIFICATION_CHANNEL_ID_ONGOING = "NOTIFICATION_CHANNEL_ID_ONGOING_1000"
    const val NOTIFICATION_CHANNEL_ID_NORMAL = "NOTIFICATION_CHANNEL_ID_NORMAL_1000"
    const val MMKV_ENABLE_ONGOING_NOTIFICATION = "MMKV_ENABLE_ONGOING_NOTIFICATION"
    /**
     * Assigned only by initNotificationChannel. Any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationManager: NotificationManager

    fun initNotificationChannel(context: Context) {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from API 26 onward. On older versions nothing is
        // registered and NotificationCompat ignores the channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel is created only when none with that ID is registered yet, so these
            // settings apply only on the first creation.
            if (null == notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID_ONGOING)) {
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_ONGOING,
                    "常驻通知栏",
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    // The persistent channel has its sound, vibration and lights turned off, so
                    // refreshing the notification does not disturb the user.
                    setSound(null, null)
                    enableVibration(false)
                    enableLights(false)
                }.let {
                    notificationManager.createNotificationChannel(it)
                }
            }

            // IMPORTANCE_HIGH lets reminders from this channel appear as heads-up notifications.
            if (null == notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID_NORMAL)) {
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_NORMAL,
                    "通知",
                    NotificationManager.IMPORTANCE_HIGH
                ).let {
                    notificationManager.createNotificationChannel(it)
                }
            }
        }
    }

    /**
     * The flag is saved before posting. Posting under NOTIFICATION_ID_ONGOING replaces any
     * persistent notification already shown.
     */
    fun enableOngoingNotification(context: Context) {
        HBMMKV.putBoolean(MMKV_ENABLE_ONGOING_NOTIFICATION, true)
        notificationManager.notify(NOTIFICATION_ID_ONGOING, getOngoingNotification(context))
    }

    fun disableOngoingNotification(context: Context) {
        HBMMKV.putBoolean(MMKV_ENABLE_ONGOING_NOTIFICATION, false)
        cancelOngoingNotification()
    }

    private fun cancelOngoingNotification() {
        notificationManager.cancel(NOTIFICATION_ID_ONGOING)
    }

    /**
     * Defaults to true, so the notification counts as enabled until disableOngoingNotification
     * stores false.
     */
    fun isOngoingNotificationEnabled(): Boolean {
        return HBMMKV.getBoolean(MMKV_ENABLE_ONGOING_NOTIFICATION, true)
    }

    /**
     * Builds a collapsed view and an expanded view that share the same text view IDs. Only the
     * expanded view gets the distance and time lines.
     */
    fun getOngoingNotification(context: Context): Notification {
        val stepsRemoteView =
            RemoteViews(context.packageName, R.layout.layout_ongoing_notification)
        val stepsBigRemoteView =
            RemoteViews(context.packageName, R.layout.layout_big_ongoing_notification)

        val steps = 1000
        // For 1000 steps, getMoreThanPercent returns 20, which is shown as "20%".
        val moreThanPercent = getMoreThanPercent(steps)
        val moreThanPercentText = "$moreThanPercent%"
        val stepText = "$steps"

        stepsRemoteView.setTextViewText(R.id.moreThanTextView, moreThanPercentText)
        stepsRemoteView.setTextViewText(R.id.stepTextView, stepText)

        stepsBigRemoteView.setTextViewText(R.id.moreThanTextView, moreThanPercentText)
        stepsBigRemoteView.setTextViewText(R.id.stepTextView, stepText)

        // Uses two decimals in the default locale, so a distance of 0.7 shows as "0.70公里".
        CommonUtils.getDistanceByStep(steps).let {
            stepsBigRemoteView.setTextViewText(R.id.kilometreTextView, "${String.format("%.2f", it)}公里")
        }

        // The seconds value is ignored. When the hour is zero, only minutes are shown, for example
        // "12分钟"; otherwise the text reads like "1小时5分钟".
        CommonUtils.getTimeByStep(steps).let { (hour, minute, second) ->
            if (0 == hour) {
                stepsBigRemoteView.setTextViewText(R.id.timeTextView, "${minute}分钟")
            } else {
                stepsBigRemoteView.setTextViewText(R.id.timeTextView, "${hour}小时${minute}分钟")
            }
        }

        // NEW_TASK is needed because the activity starts from outside any activity. CLEAR_TOP
        // together with SINGLE_TOP reuses a SplashActivity already at the top. The extra tells the
        // splash screen that this notification opened it.
        val intent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(SplashActivity.EXTRA_ONGOING_NOTIFICATION_CLICKED, true)

        // Both notifications launch SplashActivity with otherwise equal intents. The separate
        // request codes (1000 here, 1001 for the reminder) keep their PendingIntents distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the other one's extra.
        val pendingIntent =
            PendingIntent.getActivity(
                context,
                REQUEST_CODE_ONGOING_NOTIFICATION,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            );

        // setOngoing stops the user from swiping it away. setOnlyAlertOnce keeps reposts silent.
        // The zero vibration pattern and null sound keep it quiet on versions without channels.
        val notification =
            NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_ONGOING)
                .setCustomContentView(stepsRemoteView)
                .setCustomBigContentView(stepsBigRemoteView)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_little_walker)
                .setTicker(context.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setVibrate(longArrayOf(0L))
                .setSound(null)
                .build()

        return notification
    }

    /**
     * Maps steps to a percentage bucket by inclusive ranges. For example, 0 gives 0, 100 gives 5,
     * 1000 gives 20, 1001 gives 30 and 9000 gives 99. A negative count matches no range and falls
     * to 99.
     */
    private fun getMoreThanPercent(steps: Int): Int {
        val moreThanPercent = when {
            steps==0 -> 0
            (steps in 1..100) -> 5
            (steps in 101..500) -> 10
            (steps in 501..1000) -> 20
            (steps in 1001..3000) -> 30
            (steps in 3001..5000) -> 50
            (steps in 5001..8000) -> 80
            else -> 99
        }
        return moreThanPercent
    }

    /**
     * Starts the alarm at the next whole hour and repeats it every hour with RTC_WAKEUP. The
     * intent and request code are the same on every call, so calling again replaces the earlier
     * alarm instead of adding a second one.
     */
    fun initNotification(context: Context) {
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Worked example: 14:37:25 becomes 15:37:25 and then 15:00:00 once the smaller fields are
        // cleared. A start time of exactly 14:00:00 becomes 15:00:00.
        calendar.add(Calendar.HOUR, 1)
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val time = calendar.timeInMillis

        val alarmManager: AlarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmNotificationReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            REQUEST_CODE_ALARM,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        //setRepeating重复提醒
        //第一个参数：闹钟的类型
        //第二个参数：闹钟的开始时间
        //第三个参数：闹钟的间隔时间
        //第四个参数：闹钟触发时发送的广播
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_HOUR, pendingIntent)
    }

    /**
     * Called by AlarmNotificationReceiver between 08:00 and 23:59, and needs notificationManager
     * to be assigned already. The fixed NOTIFICATION_ID_NORMAL means a new reminder replaces an
     * unopened earlier one, and setAutoCancel removes it when tapped.
     */
    internal fun sendAlarmNotification(context: Context) {
        val stepsRemoteView =
            RemoteViews(context.packageName, R.layout.layout_normal_notification)

        stepsRemoteView.setTextViewText(R.id.stepsDesc, "您有活跃金币待领取")
        stepsRemoteView.setTextViewText(R.id.desc, "不要忘记领取金币哦～")

        val intent = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(SplashActivity.EXTRA_ALARM_NOTIFICATION_CLICKED, true)

        val pendingIntent =
            PendingIntent.getActivity(
                context,
                REQUEST_CODE_NORMAL_NOTIFICATION,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            );
        val notification =
            NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_NORMAL)
                .setCustomContentView(stepsRemoteView)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification_little_walker)
                .setContentIntent(pendingIntent)
                .build()

        notificationManager.notify(NOTIFICATION_ID_NORMAL, notification);

        // The analytics event is logged only after notify returns without throwing.
        HBAnalytics.logEvent(context, "alarm_notification", "sent")
    }
}
