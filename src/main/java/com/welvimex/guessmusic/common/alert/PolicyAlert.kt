/*
 * Non-cancelable dialog presenting the terms of service, the privacy policy and permission
 * explanations, each filled with the app name. Two links open GeneralWebViewActivity on bundled
 * asset pages. Disagree hands over to ConfirmDisagreePolicyAlert, which may show a fresh
 * PolicyAlert or finish the activity. Agree notifies the optional listener, stores the agreement
 * flag, asks for permissions and dismisses. Each click handler logs an analytics event under
 * guide/policy.
 */
package com.welvimex.guessmusic.common.alert

import android.os.Bundle
import com.prinotec.cnframework.HBActivity
import com.prinotec.cnframework.HBAlertDialog
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.common.GeneralWebViewActivity
import com.welvimex.guessmusic.common.SingleTopIntent
import com.welvimex.guessmusic.modules.permission.PermissionManager
import kotlinx.android.synthetic.main.alert_terms_of_service_and_privacy_policy.*

class PolicyAlert(private val activity: HBActivity): HBAlertDialog(activity) {

    // Optional callback set by the caller; it runs first on agree, before the flag is stored.
    var agreeListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_terms_of_service_and_privacy_policy)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        setCancelable(false)

        val appName = activity.getString(R.string.app_name)
        explanation.text = activity.getString(R.string.terms_of_service_and_privacy_policy_explanation_desc, appName)
        permissionExplanationDesc.text = activity.getString(R.string.important_permission_explanation_desc, appName)
        locationPermissionExplanation.text = activity.getString(R.string.location_permission_explanation_content, appName)
        storagePermissionExplanation.text = activity.getString(R.string.storage_permission_explanation_content, appName)

        termsOfServiceTextView.setOnClickListener {
            val intent = SingleTopIntent(context, GeneralWebViewActivity::class.java)
            intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_TITLE, context.getString(R.string.terms_of_service))
            // The terms title pairs with protocol.html, while the privacy title below pairs with
            // service.html.
            intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_URL, "file:///android_asset/protocol.html")
            context.startActivity(intent)

            HBAnalytics.logEvent(context, "guide", "policy", "terms_of_service_clicked")
        }

        privacyPolicyTextView.setOnClickListener {
            val intent = SingleTopIntent(context, GeneralWebViewActivity::class.java)
            intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_TITLE, context.getString(R.string.privacy_policy))
            intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_URL, "file:///android_asset/service.html")
            context.startActivity(intent)

            HBAnalytics.logEvent(context, "guide", "policy", "privacy_policy_clicked")
        }

        disagreeButton.setOnClickListener {
            val alert = ConfirmDisagreePolicyAlert(activity)
            activity.showDialog(alert)

            HBAnalytics.logEvent(context, "guide", "policy", "disagree")
        }

        // Order: listener, persist Constants.MMKV_HAS_AGREE_POLICY as true, request permissions
        // through the host activity, then dismiss and log.
        agreeButton.setOnClickListener {
            agreeListener?.invoke()
            HBMMKV.putBoolean(Constants.MMKV_HAS_AGREE_POLICY, true)

            PermissionManager.tryToRequestPermission(activity)
            dismiss()

            HBAnalytics.logEvent(context, "guide", "policy", "agree")
        }
    }
}
