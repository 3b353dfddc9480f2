/*
 * Shows two task pages, a guess-music list and a daily list, in a ViewPager with two text headers,
 * each with an indicator under it. onViewCreated builds the page list, reusing page fragments that
 * the child fragment manager restored. It records each tab's position and installs the adapter and
 * a page listener. A swipe and a header tap both end in the same pair of styling methods. The
 * host, captured in onAttach, must be a MainActivity.
 */
package com.welvimex.guessmusic.modules.task

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.prinotec.cnframework.analytics.HBAnalytics
import com.welvimex.guessmusic.MainActivity
import com.welvimex.guessmusic.R
import kotlinx.android.synthetic.main.fragment_task.*

class TaskFragment : Fragment() {

    companion object {
        const val TAG = "JobFragment"
        const val TAB_GUESS_MUSIC = "TAB_GUESS_MUSIC"
        const val TAB_DAILY = "TAB_DAILY"
    }

    // Maps each tab key to its pager position, filled in the order the pages are added: guess
    // music gets 0 and daily gets 1.
    val tabIndexPosition = mutableMapOf<String, Int>()
    // Holds the pages in pager order; the adapter reads count and items straight from this list,
    // so it must be filled before the adapter is set.
    val fragments = mutableListOf<Fragment>()
    // A tab that has no recorded position yet falls back to 0, the guess-music page.
    private fun getTabPosition(tab: String) =
        tabIndexPosition[tab] ?: 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    override fun onResume() {
        super.onResume()
        HBAnalytics.logEvent(activity, "job_fragment", "viewed")
    }

    // Text size is the same in both states, so only color, typeface and indicator change. Moving
    // to another page fires onPageSelected, which calls this method again with the same result.
    private fun selectedDailyTaskList() {
        dailyTaskTextView?.setTextSize(16.66f)
        dailyTaskTextView?.setTextColor(activity!!.resources.getColor(R.color.colorAccent))
        dailyTaskTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        dailyTaskIndicator?.visibility = View.VISIBLE

        guessMusicTaskTextView?.setTextSize(16.66f)
        guessMusicTaskTextView?.setTextColor(activity!!.resources.getColor(R.color.text_color_333333))
        guessMusicTaskTextView?.setTypeface(Typeface.DEFAULT)
        guessMusicTaskIndicator?.visibility = View.INVISIBLE

        taskViewPager.currentItem = getTabPosition(TAB_DAILY)
    }

    // Does the same as selectedDailyTaskList with the two headers swapped.
    private fun selectedGuessMusicTaskList() {
        guessMusicTaskTextView?.setTextSize(16.66f)
        guessMusicTaskTextView?.setTextColor(activity!!.resources.getColor(R.color.colorAccent))
        guessMusicTaskTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        guessMusicTaskIndicator?.visibility = View.VISIBLE

        dailyTaskTextView?.setTextSize(16.66f)
        dailyTaskTextView?.setTextColor(activity!!.resources.getColor(R.color.text_color_333333))
        dailyTaskTextView?.setTypeface(Typeface.DEFAULT)
        dailyTaskIndicator?.visibility = View.INVISIBLE

        taskViewPager.currentItem = getTabPosition(TAB_GUESS_MUSIC)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //优先复用ViewPager已恢复的fragment
        // A view made again for the same fragment starts from an empty list.
        fragments.clear()
        (childFragmentManager.findFragmentByTag("android:switcher:${R.id.taskViewPager}:${fragments.size}")
            ?: GuessMusicTaskFragment()).let {
            // The lookup tag follows the pager adapter's naming of view id plus item id. With the
            // list empty, this lookup asks for item 0 and the daily lookup asks for item 1.
            tabIndexPosition[TAB_GUESS_MUSIC] = fragments.size
            fragments.add(it)
        }

        (childFragmentManager.findFragmentByTag("android:switcher:${R.id.taskViewPager}:${fragments.size}")
            ?: DailyTaskFragment()).let {
            tabIndexPosition[TAB_DAILY] = fragments.size
            fragments.add(it)
        }

        taskViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Compares against the recorded tab positions; a position matching neither tab changes
            // nothing.
            override fun onPageSelected(position: Int) {
                when (position) {
                    getTabPosition(TAB_GUESS_MUSIC) -> selectedGuessMusicTaskList()
                    getTabPosition(TAB_DAILY) -> selectedDailyTaskList()
                }
            }

        })
        taskViewPager?.adapter = object : FragmentPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemId(position: Int): Long {
                // The adapter tags and finds pages by item id; the id is the position, as the
                // lookups above expect, so restored pages are found again.
                return position.toLong()
            }

            override fun getItemPosition(`object`: Any): Int {
                //notifyDataSetChanged()时需要刷新的对象
                return if (`object` is Fragment) {
                    val index = fragments.indexOf(`object`)
                    if (index == -1) POSITION_NONE else index
                } else {
                    super.getItemPosition(`object`)
                }
            }
        }
        // With two pages this gives 1, so the page off screen is kept rather than destroyed.
        taskViewPager?.offscreenPageLimit = fragments.size - 1

        guessMusicTaskTextView?.setOnClickListener {
            selectedGuessMusicTaskList()
        }

        dailyTaskTextView?.setOnClickListener {
            selectedDailyTaskList()
        }
    }

    // Reading this before onAttach throws, and a host that is not a MainActivity fails the cast
    // there.
    lateinit var activity: MainActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)

        activity = context as MainActivity
    }
}
