// The layout's view accessors that the kotlinx.android.synthetic plugin generated, written out.
package kotlinx.android.synthetic.main.alert_custom

import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welvimex.guessmusic.R

/**
 * Each access repeats the lookup in the dialog's window, so the content must be set before use.
 */
val Dialog.cancelTextView: TextView get() = findViewById(R.id.cancelTextView)
val Dialog.confirmLayout: LinearLayout get() = findViewById(R.id.confirmLayout)
val Dialog.sunImageView: ImageView get() = findViewById(R.id.sunImageView)
val Dialog.mascotImageView: ImageView get() = findViewById(R.id.mascotImageView)
val Dialog.getRewardDescTextView: TextView get() = findViewById(R.id.getRewardDescTextView)
val Dialog.rewardImageView: ImageView get() = findViewById(R.id.rewardImageView)
val Dialog.getRewardTextView: TextView get() = findViewById(R.id.getRewardTextView)
val Dialog.playVideoImageView: ImageView get() = findViewById(R.id.playVideoImageView)
val Dialog.confirmTextView: TextView get() = findViewById(R.id.confirmTextView)
