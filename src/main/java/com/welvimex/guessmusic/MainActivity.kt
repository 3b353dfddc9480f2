/*
 * Hosts the app's three tab pages (music, task, me) in a ViewPager that stays in step with a
 * bottom navigation bar, and runs the startup flow: policy check, splash ad with a timeout,
 * permission requests and one-time launch analytics. The splash container is faded out by
 * hideSplashAdContainer, which acts only on its first call, whether that call comes from the
 * timeout message or from elsewhere. A back press first returns to the music tab, may then show an
 * interstitial ad, and otherwise needs a second press within 3 seconds to exit. A Home-key
 * receiver is registered only between onResume and onPause.
 */
package com.welvimex.guessmusic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.gyf.immersionbar.ImmersionBar
import com.prinotec.cnadunion.AdStatusListener
import com.prinotec.cnadunion.HBAdConfigManager
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnadunion.adtype.splash.HBSplashAd
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBHandler
import com.welvimex.guessmusic.common.alert.PolicyAlert
import com.welvimex.guessmusic.modules.me.MeFragment
import com.welvimex.guessmusic.modules.music.MusicFragment
import com.welvimex.guessmusic.modules.permission.PermissionManager
import com.welvimex.guessmusic.modules.task.TaskFragment
import com.welvimex.guessmusic.modules.upgrade.UpgradeManager

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), HBHandler.IHandler {
    // Maps each TAB_ constant to its page index, filled in onCreate in the order pages are added;
    // getTabPosition falls back to 0, the music page, for a tab that has no entry.
    private val tabIndexPosition = mutableMapOf<String, Int>()
    private fun getTabPosition(tab: String): Int {
        return tabIndexPosition[tab] ?: 0
    }

    // List order defines page positions, and the adapter reads this list directly.
    private val fragments = mutableListOf<Fragment>()

    internal var splashAdHasLoaded = false
    // A percentage: dice is drawn from 1..100 inclusive, so a rate of 0 never passes and 100
    // always does; with 30, dice values 1 to 30 pass, a 30% chance.
    private var backInterstitialRate = 0
    private fun backInterstitialEnable(): Boolean {
        val dice = (1..100).random()
        return dice <= backInterstitialRate
    }
    private var adStatusListener: AdStatusListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // 优先复用 ViewPager 已恢复的 Fragment
        val musicFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:${fragments.size}")
        // fragments.size is read before each add, so the restored-tag lookup and this map entry
        // use the position the page is about to take: 0 for music, 1 for task, 2 for me.
        tabIndexPosition[TAB_MUSIC] = fragments.size
        fragments.add(musicFragment ?: MusicFragment())
        val taskFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:${fragments.size}")
        tabIndexPosition[TAB_TASK] = fragments.size
        fragments.add(taskFragment ?: TaskFragment())
        val meFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:${fragments.size}")
        tabIndexPosition[TAB_ME] = fragments.size
        fragments.add(meFragment ?: MeFragment())
        // With this behavior only the visible page is resumed, and the other pages are held at
        // STARTED.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // The id is the position, as the lookups above expect, so a recreated activity finds
            // the pages the fragment manager restored under their tags.
            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            // Returns the fragment's current index, or POSITION_NONE once it is no longer in the
            // list, so a data-set change drops that page; non-fragment objects defer to the
            // default.
            override fun getItemPosition(`object`: Any): Int {
                return if (`object` is Fragment) {
                    val index = fragments.indexOf(`object`)
                    if (index == -1) PagerAdapter.POSITION_NONE else index
                } else super.getItemPosition(`object`)
            }
        }
        // With three pages the limit is 2, so every page stays alive and switching tabs never
        // rebuilds one.
        viewPager.offscreenPageLimit = fragments.size - 1
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Mirrors a swipe onto the bottom bar; the navigation listener then asks for the page
            // that is already shown, so the round trip stops there.
            override fun onPageSelected(position: Int) {
                when (position) {
                    getTabPosition(TAB_MUSIC) -> {
                        bottomNavigationView.selectedItemId = R.id.navigation_music
                    }
                    getTabPosition(TAB_TASK) -> {
                        bottomNavigationView.selectedItemId = R.id.navigation_job
                    }
                    getTabPosition(TAB_ME) -> {
                        bottomNavigationView.selectedItemId = R.id.navigation_me
                    }
                    else -> {
                    }
                }
            }
        })
        // Clearing the tint lets the menu icons show their own colors.
        bottomNavigationView.itemIconTintList = null
        // Returning true marks the tapped item as selected; each menu id is turned into a page
        // through getTabPosition.
        bottomNavigationView.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_job -> {
                    viewPager.setCurrentItem(getTabPosition(TAB_TASK))
                }
                R.id.navigation_me -> {
                    viewPager.setCurrentItem(getTabPosition(TAB_ME))
                }
                R.id.navigation_music -> {
                    viewPager.setCurrentItem(getTabPosition(TAB_MUSIC))
                }
            }
            true
        }
        // Defaults to false when nothing is stored, so a fresh install takes the policy-dialog
        // branch unless ads are already enabled.
        val policyAgree = HBMMKV.getBoolean(Constants.MMKV_HAS_AGREE_POLICY, false)
        if (policyAgree || HBAdConfigManager.adEnable) {
            // 已同意用户协议或者广告已启用
            if (HBSplashAdManager.isAdPlacementEnable(Constants.adPlacementSplash)) {
                // The timeout message queued next lets handleMessage hide the container after 3000
                // ms unless splashAdHasLoaded has been set by then.
                loadSplashAd(SplashFinishedNoAction)
                handler.sendEmptyMessageDelayed(MESSAGE_HIDE_SPLASH_AD_CONTAINER, DURATION_SPLASH_AD_TIME_OUT.toLong())
            } else {
                hideSplashAdContainer(SplashHiddenNoAction)
            }
            PermissionManager.tryToRequestPermission(this)
        } else {
            // Neither agreed nor ads enabled: the policy dialog is shown and the splash container
            // fades out with no callback.
            val policyAlert = PolicyAlert(this)
            showDialog(policyAlert)
            hideSplashAdContainer(null)
        }
        // 回退时预加载加载插屏广告
        if (HBInterstitialAdManager.isAdPlacementEnable(Constants.adPlacementBackToLaunchInterstitial)) {
            // Preloading here lets a later back press find a ready ad through existValidAd.
            HBInterstitialAdManager.preloadAd(this, Constants.adPlacementBackToLaunchInterstitial)
        }
        // 上报启动
        if (HBMMKV.getBoolean(MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_LAUNCH, true)) {
            // The flag is cleared before logging, so this event is sent only while the stored flag
            // is still at its default of true.
            HBMMKV.putBoolean(MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_LAUNCH, false)
            HBAnalytics.logEvent(this, "walk_launch", "walk_launch", "main")
        }
        // Before the policy is agreed nothing is asked; PolicyAlert asks once the user agrees. On
        // the agreed path the request above was just made, so this one stays within its interval.
        if (policyAgree) {
            PermissionManager.tryToRequestPermission(this)
        }
        // While ads are off, a listener is added to the shared list; onDestroy removes it so the
        // list does not keep it after this activity is gone.
        if (!HBAdConfigManager.adEnable) {
            adStatusListener = AdEnableEventPoster()
            adStatusListener?.let {
                HBAdConfigManager.adStatusListeners.add(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adStatusListener?.let {
            HBAdConfigManager.adStatusListeners.remove(it)
        }
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Same once-only pattern as the launch event, keyed on the first gain of window focus.
            if (HBMMKV.getBoolean(MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_FOCUSED, true)) {
                HBMMKV.putBoolean(MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_FOCUSED, false)
                HBAnalytics.logEvent(this, "walk_launch", "walk_launch", "focused")
            }
        }
    }
    /**
     * 隐藏开屏广告容器
     */
    internal var splashAdContainerHided = false

    // The flag makes later calls return at once, dropping their onHidden callbacks; only the first
    // caller's callback runs.
    internal fun hideSplashAdContainer(onHidden: (() -> Unit)?) {
        if (splashAdContainerHided) {
            return
        }
        splashAdContainerHided = true
        // Removes the pending timeout message so it cannot trigger a second hide path.
        handler.removeCallbacksAndMessages(null)
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener {
            val progress = it.animatedValue as Float
            findViewById<FrameLayout>(R.id.splashAdContainer).alpha = progress
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // GONE after the 300 ms fade, so the invisible container no longer covers the
                // pages; the upgrade check follows every first hide, whichever branch of onCreate
                // led here.
                findViewById<FrameLayout>(R.id.splashAdContainer).visibility = View.GONE
                onHidden?.invoke()
                UpgradeManager.checkUpgrade(this@MainActivity)
            }
        })
        animator.duration = 300
        animator.start()
    }

    // This activity, as HBHandler.IHandler, receives this handler's messages in handleMessage.
    private val handler = HBHandler(this)
    override fun handleMessage(message: Message) {
        // Once the splash ad has loaded, the timeout is ignored and hiding is left to the other
        // path.
        if (splashAdHasLoaded) {
            return
        }
        when (message.what) {
            MESSAGE_HIDE_SPLASH_AD_CONTAINER -> {
                hideSplashAdContainer {}
            }
        }
    }

    /**
     * 加载启动广告
     */
    internal var splashAd: HBSplashAd? = null
    // Logs a load event, then hands this activity and onFinished to SplashAdLoadListener.
    private fun loadSplashAd(onFinished: (() -> Unit)?) {
        HBAnalytics.logEvent(this, "ad", Constants.adPlacementSplash, "load")
        HBSplashAdManager.loadAd(
            this,
            Constants.adPlacementSplash,
            SplashAdLoadListener(this, onFinished)
        )
    }

    // True for 3000 ms after a first back press on the music tab; a second press in that window
    // exits.
    internal var backClicked = false
    internal var interstitialAd: HBInterstitialAd? = null
    override fun onBackPressed() {
        // From any other tab, back only scrolls to the music tab.
        if (viewPager.currentItem != getTabPosition(TAB_MUSIC)) {
            viewPager.setCurrentItem(getTabPosition(TAB_MUSIC), true)
            return
        }
        // A ready ad is shown and the activity finishes whether the ad closes or fails;
        // showInterstitialAd logs and loads that ad itself.
        if (HBInterstitialAdManager.isAdPlacementEnable(Constants.adPlacementBackToLaunchInterstitial) && backInterstitialEnable()) {
            if (HBInterstitialAdManager.existValidAd(Constants.adPlacementBackToLaunchInterstitial)) {
                showInterstitialAd(Constants.adPlacementBackToLaunchInterstitial, onClosed = {
                    finish()
                }, onFailed = {
                    finish()
                })
                return
            } else {
                // No ready ad: one is preloaded for a later press, and this press falls through to
                // the double-press exit. showInterstitialAd logs its own load.
                HBAnalytics.logEvent(this, "ad", Constants.adPlacementBackToLaunchInterstitial, "load")
                HBInterstitialAdManager.preloadAd(this, Constants.adPlacementBackToLaunchInterstitial)
            }
        }
        // Second press within the window goes to the default back handling; otherwise the flag is
        // set, reset 3000 ms later, and a toast asks the user to press again.
        if (backClicked) {
            super.onBackPressed()
        } else {
            backClicked = true
            handler.postDelayed({
                backClicked = false
            }, 3000)
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show()
        }
    }

    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // Paired with the unregister in onPause, so the receiver is never registered twice or left
        // registered.
        registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(receiver)
    }

    private var receiver = HomeReceiver()

    // ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra; the value homekey marks a Home press,
    // which is logged when a context is present.
    class HomeReceiver : BroadcastReceiver() {
        private companion object {
            const val SYSTEM_DIALOG_REASON_KEY = "reason"
            const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                if (reason == SYSTEM_DIALOG_REASON_HOME_KEY) {
                    context?.let {
                        HBAnalytics.logEvent(it, "main", "home_clicked")
                    }
                }
            }
        }
    }

    // Selects through the bottom bar so its listener moves the pager; an unknown tab string
    // changes nothing.
    fun jumpToTab(tab: String) {
        when (tab) {
            TAB_MUSIC -> {
                bottomNavigationView.selectedItemId = R.id.navigation_music
            }
            TAB_TASK -> {
                bottomNavigationView.selectedItemId = R.id.navigation_job
            }
            TAB_ME -> {
                bottomNavigationView.selectedItemId = R.id.navigation_me
            }
        }
    }

    /**
     * 加载激励视频
     */
    fun loadRewardVideoAd(desc: String, adPlacement: String = Constants.adPlacementRewardVideo, onDone: (() -> Unit)? = null) {
        // A disabled placement calls onDone at once, with no toast, log or load.
        if (!HBRewardVideoAdManager.isAdPlacementEnable(adPlacement)) {
            onDone?.invoke()
            return
        }
        Toast.makeText(this, "加载中，请稍等", Toast.LENGTH_LONG).show()
        // desc prefixes the event name, e.g. desc sign logs sign_load.
        HBAnalytics.logEvent(this, "ad", adPlacement, "${desc}_load")
        HBRewardVideoAdManager.loadAd(this, adPlacement, RewardVideoLoadListener(this, adPlacement, desc, onDone))
    }

    /**
     * 展示插屏广告
     */
    fun showInterstitialAd(adPlacement: String, onClosed: (() -> Unit)? = null, onFailed: (() -> Unit)? = null) {
        // Logs a load event, then passes both callbacks to InterstitialLoadListener.
        HBAnalytics.logEvent(this, "ad", adPlacement, "load")
        HBInterstitialAdManager.loadAd(this, adPlacement, InterstitialLoadListener(this, adPlacement, onClosed, onFailed))
    }

    companion object {
        private const val TAG = "MainActivity"

        /**
         * Message id the splash timeout is sent under and checked for in handleMessage; the
         * timeout below is in milliseconds.
         */
        private const val MESSAGE_HIDE_SPLASH_AD_CONTAINER = 1000
        private const val DURATION_SPLASH_AD_TIME_OUT = 3000

        /**
         * Keys for once-only flags kept in MMKV, so their values persist across launches.
         */
        private const val MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_LAUNCH = "MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_LAUNCH"
        private const val MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_FOCUSED = "MMKV_MAIN_ACTIVITY_IS_FIRST_TIME_FOCUSED"

        /**
         * Tab ids used as keys in tabIndexPosition and accepted by jumpToTab.
         */
        const val TAB_MUSIC = "TAB_MUSIC"
        const val TAB_TASK = "TAB_TASK"
        const val TAB_ME = "TAB_ME"
    }
}
