// The layout's view accessors that the kotlinx.android.synthetic plugin generated, written out.
package kotlinx.android.synthetic.main.fragment_daliy_task.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welvimex.guessmusic.R

/**
 * Searches this view and its descendants on every access.
 */
val View.signInRecyclerView: RecyclerView get() = findViewById(R.id.signInRecyclerView)
val View.dailyTaskRecyclerView: RecyclerView get() = findViewById(R.id.dailyTaskRecyclerView)
