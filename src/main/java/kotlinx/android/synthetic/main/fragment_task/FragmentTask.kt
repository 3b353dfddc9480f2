// The layout's view accessors that the kotlinx.android.synthetic plugin generated, written out.
package kotlinx.android.synthetic.main.fragment_task

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welvimex.guessmusic.R

/**
 * requireView throws IllegalStateException when the fragment has no view, before it is created or
 * after it is destroyed.
 */
val Fragment.dailyTaskTextView: TextView get() = requireView().findViewById(R.id.dailyTaskTextView)
val Fragment.dailyTaskIndicator: View get() = requireView().findViewById(R.id.dailyTaskIndicator)
val Fragment.guessMusicTaskTextView: TextView get() = requireView().findViewById(R.id.guessMusicTaskTextView)
val Fragment.guessMusicTaskIndicator: View get() = requireView().findViewById(R.id.guessMusicTaskIndicator)
val Fragment.taskViewPager: ViewPager get() = requireView().findViewById(R.id.taskViewPager)
