/*
 * Non-cancelable dialog asking the user to reconsider declining the terms, with the app name in
 * its title. Agree shows a new PolicyAlert through the host activity, and disagree finishes that
 * activity.
 */
package com.welvimex.guessmusic.common.alert

import android.os.Bundle
import com.prinotec.cnframework.HBActivity
import com.prinotec.cnframework.HBAlertDialog
import com.welvimex.guessmusic.R
import kotlinx.android.synthetic.main.alert_disagree_policy_confirm.*

class ConfirmDisagreePolicyAlert(private val activity: HBActivity): HBAlertDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_disagree_policy_confirm)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Back presses and outside taps don't close it, so one of the two buttons must be chosen.
        setCancelable(false)

        val appName = activity.getString(R.string.app_name)
        title.text = activity.getString(R.string.need_agree_terms_of_service_and_privacy_policy_title, appName)

        agreeButton.setOnClickListener {
            val alert = PolicyAlert(activity)
            activity.showDialog(alert)
        }

        disagreeButton.setOnClickListener {
            activity.finish()
        }
    }
}
