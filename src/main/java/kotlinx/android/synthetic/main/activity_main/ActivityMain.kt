// The layout's view accessors that the kotlinx.android.synthetic plugin generated, written out.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvimex.guessmusic.R

/**
 * Each access looks the view up again, so it works only once the activity's layout is set.
 */
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.bottomNavigationView: BottomNavigationView get() = findViewById(R.id.bottomNavigationView)
