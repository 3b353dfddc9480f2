// The layout's view accessors that the kotlinx.android.synthetic plugin generated, written out.
package kotlinx.android.synthetic.main.alert_coins_withdraw_cash

import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welvimex.guessmusic.R

/**
 * These accessor names repeat for other dialogs with the same ids; each access searches the
 * dialog's current window.
 */
val Dialog.cancelTextView: TextView get() = findViewById(R.id.cancelTextView)
val Dialog.coinsWithdrawCashTextView: TextView get() = findViewById(R.id.coinsWithdrawCashTextView)
val Dialog.confirmLayout: LinearLayout get() = findViewById(R.id.confirmLayout)
val Dialog.confirmTextView: TextView get() = findViewById(R.id.confirmTextView)
val Dialog.getRewardTextView: TextView get() = findViewById(R.id.getRewardTextView)
val Dialog.sunImageView: ImageView get() = findViewById(R.id.sunImageView)
