/*
 * Entry activity that records how the app was opened and then forwards straight to MainActivity.
 * At most one notification source is logged, chosen by which extra the launching intent carries. A
 * persisted flag makes the launch event fire only while the stored value is still absent or true.
 */
package com.welvimex.guessmusic

import android.os.Bundle
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.welvimex.guessmusic.common.SingleTopIntent

class SplashActivity : BaseActivity() {

    companion object {
        const val EXTRA_ONGOING_NOTIFICATION_CLICKED = "EXTRA_ONGOING_NOTIFICATION_CLICKED"
        const val EXTRA_STEPS_INC_NOTIFICATION_CLICKED = "EXTRA_STEPS_INC_NOTIFICATION_CLICKED"
        const val EXTRA_ALARM_NOTIFICATION_CLICKED = "EXTRA_ALARM_NOTIFICATION_CLICKED"

        const val MMKV_SPLASH_IS_FIRST_TIME_LAUNCH = "MMKV_SPLASH_IS_FIRST_TIME_LAUNCH"
    }

    private fun startMainActivity() {
        // finish() removes the splash from the back stack, but the rest of onCreate still runs
        // after this call.
        startActivity(SingleTopIntent(this, MainActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The checks are an else-if chain, so an intent carrying several extras is logged only for
        // the first match, in the order ongoing, steps, alarm.
        if (intent.hasExtra(EXTRA_ONGOING_NOTIFICATION_CLICKED)) {
            HBAnalytics.logEvent(this, "splash", "viewed", "ongoing_notification")
        } else if (intent.hasExtra(EXTRA_STEPS_INC_NOTIFICATION_CLICKED)) {
            HBAnalytics.logEvent(this, "splash", "viewed", "steps_inc_notification")
        } else if (intent.hasExtra(EXTRA_ALARM_NOTIFICATION_CLICKED)) {
            HBAnalytics.logEvent(this, "splash", "viewed", "alarm_notification")
        }
        startMainActivity()
        HBAnalytics.logEvent(this, "splash", "viewed", "normal")
        // The flag defaults to true when missing. It is written false before the event is logged,
        // so later launches skip this branch for as long as the stored value survives.
        if (HBMMKV.getBoolean(MMKV_SPLASH_IS_FIRST_TIME_LAUNCH, true)) {
            HBMMKV.putBoolean(MMKV_SPLASH_IS_FIRST_TIME_LAUNCH, false)
            // Uses the application context rather than this activity, which has already been asked
            // to finish.
            HBAnalytics.logEvent(HBApplication.context, "walk_launch", "walk_launch", "splash")
        }
    }

}
