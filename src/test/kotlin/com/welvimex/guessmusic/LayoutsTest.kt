package com.welvimex.guessmusic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.ContextThemeWrapper

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prinotec.cnframework.HBApplication

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Needs only the inflater and resources, so no screen is launched.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HBApplication::class)
class LayoutsTest {
    /**
     * Classes are checked with isInstance, so a subclass of the listed class passes.
     */
    private val text = TextView::class.java
    private val image = ImageView::class.java
    private val view = View::class.java
    private val frame = FrameLayout::class.java
    private val list = RecyclerView::class.java
    private val progress = ProgressBar::class.java
    private val lottie = LottieAnimationView::class.java
    /**
     * Shared by every layout with a toolbar.
     */
    private val toolbar = listOf(R.id.toolbarBack to image, R.id.toolbarTitle to text)

    /** Every layout the code inflates, with each view it looks up or binds and the class it uses it as. */
    private val layouts = mapOf(
        R.layout.activity_main to listOf(R.id.viewPager to ViewPager::class.java, R.id.bottomNavigationView to BottomNavigationView::class.java,
            R.id.splashAdContainer to frame),
        R.layout.activity_general_webview to toolbar + listOf(R.id.webView to WebView::class.java, R.id.networkErrorLayer to view,
            R.id.networkErrorButton to view),
        R.layout.activity_setting to toolbar + listOf(R.id.userLogoImageView to image, R.id.userNameTextView to text, R.id.userIdTextView to text,
            R.id.userAgreementLayout to frame, R.id.privacyLayout to frame, R.id.menu to AppCompatTextView::class.java, R.id.feedbackLayout to frame,
            R.id.aboutUsLayout to frame, R.id.logoutTextView to text, R.id.adConfigTrigger to view),
        R.layout.activity_about_us to toolbar + listOf(R.id.versionNameTextView to text),
        R.layout.activity_feedback to toolbar + listOf(R.id.confirmButton to text, R.id.feedbackEditText to EditText::class.java),
        R.layout.activity_hb_config to listOf(R.id.configText to text),
        R.layout.activity_user_unregister to toolbar + listOf(R.id.continueUseTextView to text, R.id.continueUnregisterTextView to text),
        R.layout.alert_terms_of_service_and_privacy_policy to listOf(R.id.explanation to text, R.id.permissionExplanationDesc to text,
            R.id.locationPermissionExplanation to text, R.id.storagePermissionExplanation to text, R.id.termsOfServiceTextView to text,
            R.id.privacyPolicyTextView to text, R.id.disagreeButton to view, R.id.agreeButton to view),
        R.layout.alert_disagree_policy_confirm to listOf(R.id.title to text, R.id.agreeButton to view, R.id.disagreeButton to view),
        R.layout.alert_custom to listOf(R.id.cancelTextView to text, R.id.confirmLayout to view, R.id.sunImageView to image,
            R.id.mascotImageView to image, R.id.getRewardDescTextView to text, R.id.rewardImageView to image, R.id.getRewardTextView to text,
            R.id.playVideoImageView to view, R.id.confirmTextView to text, R.id.adContainer to frame, R.id.container to view),
        R.layout.alert_coins_withdraw_cash to listOf(R.id.cancelTextView to text, R.id.adContainer to frame,
            R.id.container to RelativeLayout::class.java, R.id.playVideoImageView to image, R.id.confirmLayout to view, R.id.sunImageView to view,
            R.id.coinsWithdrawCashTextView to text, R.id.getRewardTextView to text, R.id.confirmTextView to text),
        R.layout.alert_weixin_login to listOf(R.id.closeImageView to image, R.id.loginTextView to text),
        R.layout.alert_upgrade to listOf(R.id.progressBar to progress, R.id.content to text, R.id.confirmButton to AppCompatButton::class.java,
            R.id.cancelButton to AppCompatButton::class.java),
        R.layout.fragment_music to listOf(R.id.coinsTextView to text, R.id.moneyTextView to text, R.id.coinsGotAnimationView to lottie,
            R.id.moneyGotAnimationView to lottie, R.id.musicPlayAnimationView to lottie, R.id.musicRedPackage to image, R.id.answerRecyclerView to list,
            R.id.withdrawTextView to text, R.id.topRedPackageClickView to view, R.id.howToPlayClickView to view, R.id.musicRightNumTextView to text,
            R.id.musicIndexTextView to text, R.id.progressTextView to text, R.id.musicPlayProgressBar to progress, R.id.musicPlayTextView to text,
            R.id.adContainer to frame, R.id.container to frame),
        R.layout.item_music_answer to listOf(R.id.musicNameTextView to text),
        R.layout.item_red_package to listOf(R.id.redPackageImageView to image, R.id.countDownTimeTextView to text, R.id.countDownProgressBar to progress),
        R.layout.popwindow_red_package to listOf(R.id.redPackageRecyclerView to list),
        R.layout.toast_music_watch_video_success to listOf(R.id.desc2 to text),
        R.layout.fragment_me to listOf(R.id.withdrawRecyclerView to list, R.id.userClickView to view, R.id.settingImageView to image,
            R.id.serviceImageView to image, R.id.coinsWithdrawCashTextView to text, R.id.withdrawRecordTextView to text, R.id.withdrawTextView to text,
            R.id.coinsTextView to text, R.id.moneyTextView to text, R.id.coinsExchangeTextView to text, R.id.title1TextView to text,
            R.id.title2TextView to text, R.id.desc1TextView to text, R.id.desc2TextView to text, R.id.userLogo to image,
            R.id.inviteCodeTextView to text, R.id.userNameTextView to text),
        R.layout.item_withdraw to listOf(R.id.contentView to view, R.id.labelTextView to text, R.id.cashTextView to text, R.id.selectedIndicator to image),
        R.layout.fragment_task to listOf(R.id.dailyTaskTextView to text, R.id.dailyTaskIndicator to view, R.id.guessMusicTaskTextView to text,
            R.id.guessMusicTaskIndicator to view, R.id.taskViewPager to ViewPager::class.java),
        R.layout.fragment_guess_music_task to listOf(R.id.breakthroughRecyclerView to list, R.id.guessMusicTaskRecyclerView to list),
        R.layout.item_breakthrough to listOf(R.id.bubble to text, R.id.breakthroughTextView to text, R.id.rightLineView to view, R.id.signDescTextView to text),
        R.layout.item_guess_music_task to listOf(R.id.taskNameTextView to text, R.id.taskProgressBar to progress, R.id.taskProgressTextView to text,
            R.id.rewardImageView to image, R.id.rewardTextView to text, R.id.taskActionTextView to text),
        R.layout.fragment_daliy_task to listOf(R.id.signInRecyclerView to list, R.id.dailyTaskRecyclerView to list),
        R.layout.item_sign_in to listOf(R.id.bubble to text, R.id.signInTaskTextView to text, R.id.rightLineView to view, R.id.leftLineView to view,
            R.id.descTextView to text),
        R.layout.item_daily_task to listOf(R.id.taskImageView to image, R.id.taskNameTextView to text, R.id.taskProgressBar to progress,
            R.id.taskProgressTextView to text, R.id.rewardImageView to image, R.id.rewardTextView to text, R.id.taskActionTextView to text),
        R.layout.layout_ongoing_notification to listOf(R.id.moreThanTextView to text, R.id.stepTextView to text),
        R.layout.layout_big_ongoing_notification to listOf(R.id.moreThanTextView to text, R.id.stepTextView to text,
            R.id.kilometreTextView to text, R.id.timeTextView to text),
        R.layout.layout_normal_notification to listOf(R.id.stepsDesc to text, R.id.desc to text),
        R.layout.oneway_express_ad_layout to listOf(R.id.iconImageView to image, R.id.descImageView to image, R.id.titleTextView to text)
    )

    @Test
    fun everyLayoutHoldsTheViewsTheCodeUses() {
        // AppCompat and Material views need their library's theme to inflate; the app theme
        // supplies it.
        val context = ContextThemeWrapper(HBApplication.context, R.style.AppTheme)
        for ((layout, views) in layouts) {
            // The parent is given but not attached, so the root's layout params resolve while root
            // stays the layout's own root.
            val root = LayoutInflater.from(context).inflate(layout, FrameLayout(context), false)
            for ((id, type) in views) {
                val found = root.findViewById<View>(id)
                // Such as "activity_main/viewPager", to name the failing view.
                val name = context.resources.getResourceEntryName(layout) + "/" + context.resources.getResourceEntryName(id)
                assertNotNull(name, found)
                assertTrue("$name is ${found.javaClass.name}", type.isInstance(found))
            }
        }
        // Menu items are not views, so findViewById cannot reach them and they are checked on the
        // menu.
        val menu = (LayoutInflater.from(context).inflate(R.layout.activity_main, null) as ViewGroup)
            .findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu
        assertNotNull(menu.findItem(R.id.navigation_music))
        assertNotNull(menu.findItem(R.id.navigation_job))
        assertNotNull(menu.findItem(R.id.navigation_me))
    }
}
