// The layout's view accessors that the kotlinx.android.synthetic plugin generated, written out.
package kotlinx.android.synthetic.main.alert_terms_of_service_and_privacy_policy

import android.app.Dialog
import android.widget.TextView
import com.welvimex.guessmusic.R

/**
 * Names like agreeButton and disagreeButton also exist in another layout package; the import
 * decides which is used, and both resolve to the same ids.
 */
val Dialog.explanation: TextView get() = findViewById(R.id.explanation)
val Dialog.permissionExplanationDesc: TextView get() = findViewById(R.id.permissionExplanationDesc)
val Dialog.locationPermissionExplanation: TextView get() = findViewById(R.id.locationPermissionExplanation)
val Dialog.storagePermissionExplanation: TextView get() = findViewById(R.id.storagePermissionExplanation)
val Dialog.termsOfServiceTextView: TextView get() = findViewById(R.id.termsOfServiceTextView)
val Dialog.privacyPolicyTextView: TextView get() = findViewById(R.id.privacyPolicyTextView)
val Dialog.disagreeButton: TextView get() = findViewById(R.id.disagreeButton)
val Dialog.agreeButton: TextView get() = findViewById(R.id.agreeButton)
