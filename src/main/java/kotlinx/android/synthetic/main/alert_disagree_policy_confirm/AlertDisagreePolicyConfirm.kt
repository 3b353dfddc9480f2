// The layout's view accessors that the kotlinx.android.synthetic plugin generated, written out.
package kotlinx.android.synthetic.main.alert_disagree_policy_confirm

import android.app.Dialog
import android.widget.TextView
import com.welvimex.guessmusic.R

/**
 * Each access searches the dialog's window again.
 */
val Dialog.title: TextView get() = findViewById(R.id.title)
val Dialog.agreeButton: TextView get() = findViewById(R.id.agreeButton)
val Dialog.disagreeButton: TextView get() = findViewById(R.id.disagreeButton)
