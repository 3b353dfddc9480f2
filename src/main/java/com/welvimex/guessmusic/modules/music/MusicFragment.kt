/*
 * Drives a music-guessing screen: it shows the player's coins and cash, lists answer choices in a
 * vertical list, and offers a popup grid of red packages with live countdowns. refreshView is the
 * central refresh path. It rewrites both balance texts, reloads the red package list and the
 * current music info, and loads the bottom express ad when that placement is enabled. It runs once
 * the view is created, on every UserInfoChangedEvent and after a red package claim. Audio and the
 * play animation follow onResume and onPause, and onDestroyView unregisters from EventBus, cancels
 * countdown timers and releases music, ad and pulse animator. onAttach must run first, because
 * nearly every member reaches the host through the lateinit activity.
 */
package com.welvimex.guessmusic.modules.music

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.gson.Gson
import com.prinotec.cnadunion.adtype.HBAdParams
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.mmkv.HBMMKV
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.MainActivity
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.UserInfoManager
import com.welvimex.guessmusic.common.AdEnableEvent
import com.welvimex.guessmusic.common.SingleTopIntent
import com.welvimex.guessmusic.common.UserCashChangedEvent
import com.welvimex.guessmusic.common.UserCoinsChangedEvent
import com.welvimex.guessmusic.common.UserInfoChangedEvent
import com.welvimex.guessmusic.modules.task.TaskId
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.MusicRequestHelper
import com.welvimex.guessmusic.request.ResultData

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class MusicFragment : Fragment() {
    companion object {
        const val TAG = "MusicFragment"
        /**
         * Key of the HBMMKV entry behind musicSelectedCount.
         */
        const val MMKV_MUSIC_SELECTED_COUNT = "MMKV_MUSIC_SELECTED_COUNT"
    }

    /**
     * Assigned in onAttach by casting the context, so a host that is not MainActivity fails there
     * with ClassCastException, and any use before onAttach throws because the property is
     * lateinit.
     */
    internal lateinit var activity: MainActivity

    internal fun activityOf() = activity

    /**
     * Kept so stopMusicRedPackageAnim can cancel the infinite pulse; null whenever no pulse has
     * been started or it was stopped.
     */
    private var musicRedPackageAnimator: ValueAnimator? = null

    // popupWindow view
    internal lateinit var popupWindow: PopupWindow
    /**
     * Lives inside the popup layout, not the fragment layout; assigned in onViewCreated, and
     * refreshTopTenPackage and onDestroyView dereference it, so they must not run before that.
     */
    internal lateinit var redPackageRecyclerView: RecyclerView

    internal var targetOffset = 0

    /**
     * Backing list of RedPackageAdapter, read by position on every bind; refreshTopTenPackage
     * replaces its contents in place.
     */
    internal val redPackageList = mutableListOf<RedPackageData>()
    /**
     * Backing list of MusicAnswerAdapter; after changing it the adapter must be notified, since
     * binds read it by position.
     */
    internal val musicDataList = mutableListOf<MusicData>()
    internal val adapter = MusicAnswerAdapter()

    /**
     * Released in onDestroyView when not null.
     */
    internal var expressAd: HBExpressAd? = null

    internal var musicId = 0
    /**
     * Not cached: each read goes to HBMMKV and yields 0 when the key was never written, and each
     * assignment is written straight back.
     */
    internal var musicSelectedCount: Int
        get() = HBMMKV.getInt(MMKV_MUSIC_SELECTED_COUNT, 0)
        set(value) {
            HBMMKV.putInt(MMKV_MUSIC_SELECTED_COUNT, value)
        }

    /**
     * Binds musicDataList into the answer list; one row per entry, each a tappable name.
     */
    inner class MusicAnswerAdapter : RecyclerView.Adapter<MusicAnswerAdapter.ViewHolder>() {
        /**
         * Lets objects that hold only the adapter, such as the click listener created in
         * onBindViewHolder, reach the fragment.
         */
        internal val fragment get() = this@MusicFragment

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val musicNameTextView: TextView = itemView.findViewById(R.id.musicNameTextView)
        }

        override fun getItemCount(): Int {
            return musicDataList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_music_answer, parent, false)
            return ViewHolder(itemView)
        }

        /**
         * Every bind resets the background to the unselected style, because a recycled holder
         * would otherwise keep the look of the row it last showed; the listener captures the
         * position at bind time.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.musicNameTextView.text = musicDataList[position].name
            holder.musicNameTextView.setBackgroundResource(R.drawable.bg_music_button_unselected1)
            holder.musicNameTextView.setOnClickListener(
                MusicAnswerClickListener(
                    this,
                    holder,
                    position
                )
            )
        }

        /**
         * isRight equal to 1 announces a doubled reward, any other value a revive; both paths then
         * load the same reward video, passing the flag on inside GuessMusicAction.
         */
        internal fun guessMusicAction(isRight: Int) {
            if (isRight == 1) {
                Toast.makeText(
                    activity,
                    "看视频奖励翻倍中~",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    activity,
                    "看视频复活中~",
                    Toast.LENGTH_SHORT
                ).show()
            }
            activity.loadRewardVideoAd(
                TaskId.MUSIC.idName,
                Constants.adPlacementRewardVideo,
                GuessMusicAction(this, isRight)
            )
        }
    }

    /**
     * Binds redPackageList into the 5-column popup grid, drawing each entry by its status and
     * running a per-row countdown for entries in status 2.
     */
    inner class RedPackageAdapter : RecyclerView.Adapter<RedPackageAdapter.ViewHolder>() {
        internal val fragment get() = this@MusicFragment

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val redPackageImageView: ImageView = itemView.findViewById(R.id.redPackageImageView)
            val countDownTimeTextView: TextView = itemView.findViewById(R.id.countDownTimeTextView)
            val countDownProgressBar: ProgressBar = itemView.findViewById(R.id.countDownProgressBar)
        }

        override fun getItemCount(): Int {
            return redPackageList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_red_package, parent, false)
            return ViewHolder(view)
        }

        // for count down update
        internal var countDownRedPackageTextViews: MutableSet<TextView> = mutableSetOf()
        /**
         * Every running CountDownTimer sits in its text view's tag and that view sits in
         * countDownRedPackageTextViews, so onDestroyView can find it. A rebind first removes the
         * view from the set and cancels the old timer; otherwise the old timer would keep writing
         * into a holder now showing another package.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val countDownRedPackageData = redPackageList[position]
            countDownRedPackageTextViews.remove(holder.countDownTimeTextView)
            holder.countDownTimeTextView.tag?.let {
                (it as? CountDownTimer)?.cancel()
                holder.countDownTimeTextView.tag = null
            }
            // Only status 1 and status 2 are drawn. Any other status clears what the recycled
            // holder last showed.
            when (countDownRedPackageData.status) {
                // Status 1: openable package; tapping hands this entry to RedPackageClickListener,
                // and the countdown views are hidden.
                1 -> {
                    holder.redPackageImageView.setImageResource(R.drawable.ic_red_package3)
                    holder.redPackageImageView.setOnClickListener(
                        RedPackageClickListener(this, countDownRedPackageData)
                    )
                    holder.countDownTimeTextView.visibility = View.INVISIBLE
                    holder.countDownProgressBar.visibility = View.INVISIBLE
                }

                // Status 2: package still counting down; tapping goes to
                // CountingRedPackageClickListener, and the remaining time is shown as a bar and as
                // text.
                2 -> {
                    holder.redPackageImageView.setImageResource(R.drawable.ic_red_package4)
                    holder.redPackageImageView.setOnClickListener(
                        CountingRedPackageClickListener(this)
                    )
                    holder.countDownTimeTextView.visibility = View.VISIBLE
                    holder.countDownProgressBar.visibility = View.VISIBLE
                    // Float division keeps the ratio from truncating to 0: 90 of 120 seconds left
                    // gives 0.75 × 100 = 75.
                    holder.countDownProgressBar.progress =
                        (countDownRedPackageData.countDownLastSeconds.toFloat() / countDownRedPackageData.countDownTotalSeconds * 100).toInt()
                    // Formats mm:ss with zero padding: 125 seconds gives minute 2 and seconds 5,
                    // shown as "02:05". Minutes are not capped at 59, so 3600 seconds shows
                    // "60:00".
                    val seconds = countDownRedPackageData.countDownLastSeconds % 60
                    val minute = countDownRedPackageData.countDownLastSeconds / 60
                    holder.countDownTimeTextView.text =
                        "${if (minute < 10) 0 else ""}${minute}:${if (seconds < 10) 0 else ""}${seconds}"
                    // A timer is created only while time remains; at 0 the row just shows "00:00"
                    // and is not tracked.
                    if (countDownRedPackageData.countDownLastSeconds > 0) {
                        countDownRedPackageTextViews.add(holder.countDownTimeTextView)
                        // Counts down from the remaining seconds turned into milliseconds and
                        // ticks once per second; it receives the entry and the holder to update.
                        val timer = RedPackageCountDownTimer(
                            this,
                            countDownRedPackageData,
                            holder,
                            (countDownRedPackageData.countDownLastSeconds * 1000).toLong(),
                            1_000L
                        )
                        timer.start()
                        // Stored on the view so the next bind of this holder, and onDestroyView,
                        // can cancel it.
                        holder.countDownTimeTextView.tag = timer
                    }
                }

                else -> {
                    holder.redPackageImageView.setImageDrawable(null)
                    // Cleared so a tap on a blank slot does nothing.
                    holder.redPackageImageView.setOnClickListener(null)
                    holder.countDownTimeTextView.visibility = View.INVISIBLE
                    holder.countDownProgressBar.visibility = View.INVISIBLE
                }
            }


        }

        /**
         * Requests the top-bar red package for taskId; the response goes to
         * TopBarRedPackageCallback, which receives this adapter.
         */
        internal fun fetchTopBarRedPackage(taskId: Int) {
            MusicRequestHelper.fetchTopBarRedPackage(
                taskId,
                TopBarRedPackageCallback(this)
            )
        }
    }

    /**
     * Plays the right-answer sound, then requests the red package. A non-zero result code only
     * shows the server message. On success it writes the new totals into UserInfoManager, shows
     * the reward dialog and calls refreshView to redraw balances and reload lists.
     */
    internal fun getRedPackage() {
        MusicHelper.startSelectRightMusic(activity)
        // 领取红包返回
        MusicRequestHelper.fetchRedPackage(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {

                if (resultData.code != 0) {
                    Toast.makeText(
                        activity,
                        resultData.msg,
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // The cast throws if data is not a JSONObject; the opt getters return defaults
                // instead of throwing when a key is missing.
                val data = resultData.data as JSONObject
                val rewardType = data.optInt("rewardType")
                val reward = data.optString("reward")
                val multiple = data.optString("multiple")

                // Totals are overwritten here with no event posted, so the texts change only
                // through the refreshView call below.
                UserInfoManager.userInfo.totalCash = data.optString("userTotalCash")
                UserInfoManager.userInfo.totalCoins = data.optInt("userTotalCoins")
                val customAlert = CustomAlert(
                    activity,
                    CustomAlertType.GET_RED_PACKAGE,
                    rewardType = rewardType,
                    reward = reward,
                    multiple = multiple
                )
                // Owner is set before showDialog so the dialog is bound to the host activity.
                customAlert.ownerActivity = activity
                activity.showDialog(customAlert)

                refreshView()
            }
        })
    }

    private fun loadExpressAd() {
        // Ad width in dp is the screen width minus 24.66 dp on each side. Example: on a 1080 px
        // screen at density 3, 24.66 dp ≈ 74 px, so 1080 − 148 = 932 px ≈ 310.7 dp.
        val expressAdWidth =
            HBDisplayUtil.px2Dp(
                activity,
                HBDisplayUtil.screenWidth(activity) - 2 * HBDisplayUtil.dp2Px(activity, 24.66f)
            )

        // The load event is logged before the request, so it counts attempts whatever the outcome.
        HBAnalytics.logEvent(activity, "ad", Constants.adPlacementMusicBottomExpress, "load")
        // 加载 Express Ad
        HBExpressAdManager.loadAd(
            activity, Constants.adPlacementMusicBottomExpress, MusicFragmentExpressAdLoadListener(
                this
            ), HBAdParams(expressAdWidth, 0f)
        )
    }

    /**
     * Replaces the popup's red package list from the server; the JSON array is parsed with Gson
     * into RedPackageData through the type from MusicFragmentRedPackageListType.
     */
    internal fun refreshTopTenPackage() {
        MusicRequestHelper.getTopTenRedPackage(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                val array = resultData.data as JSONArray
                val redPackages: List<RedPackageData> = Gson().fromJson(
                    array.toString(),
                    MusicFragmentRedPackageListType().type
                )
                // Clearing and refilling keeps the same list instance the adapter reads.
                // notifyDataSetChanged rebinds every row, which cancels and restarts countdowns
                // from the fresh countDownLastSeconds.
                redPackageList.clear()
                redPackageList.addAll(redPackages)
                redPackageRecyclerView.adapter?.notifyDataSetChanged()
            }
        })
    }

    internal fun refreshView() {
        // Totals above 10000 are shown in units of 万 with two decimals: 12345 becomes "1.23万",
        // while exactly 10000 stays "10000".
        if (UserInfoManager.userInfo.totalCoins > 10000) {
            requireView().findViewById<TextView>(R.id.coinsTextView)?.text =
                "%.2f万".format(UserInfoManager.userInfo.totalCoins.toFloat() / 10000)
        } else {
            requireView().findViewById<TextView>(R.id.coinsTextView)?.text =
                UserInfoManager.userInfo.totalCoins.toString()
        }
        requireView().findViewById<TextView>(R.id.moneyTextView)?.text =
            "${UserInfoManager.userInfo.totalCash}元"
        // Each call issues both network requests and, when the placement is enabled, a fresh
        // express ad load.
        refreshTopTenPackage()
        MusicRequestHelper.getCurrentMusicInfo(MusicFragmentRefreshViewCallback(this))

        if (HBExpressAdManager.isAdPlacementEnable(Constants.adPlacementMusicBottomExpress)) {
            loadExpressAd()
        }
    }

    private fun startCoinsTextViewAnim() {
        // Scales the coins text from 1 up to 1.4 and back within 600 ms as a single pop.
        ValueAnimator.ofFloat(1F, 1.4F, 1F).apply {
            duration = 600
            addUpdateListener {
                requireView().findViewById<TextView>(R.id.coinsTextView)?.scaleX =
                    it.animatedValue as Float
                requireView().findViewById<TextView>(R.id.coinsTextView)?.scaleY =
                    it.animatedValue as Float
            }
            start()
        }
    }

    private fun startMoneyTextViewAnim() {
        // Same 600 ms pop as the coins text, applied to the money text.
        ValueAnimator.ofFloat(1F, 1.4F, 1F).apply {
            duration = 600
            addUpdateListener {
                requireView().findViewById<TextView>(R.id.moneyTextView)?.scaleX =
                    it.animatedValue as Float
                requireView().findViewById<TextView>(R.id.moneyTextView)?.scaleY =
                    it.animatedValue as Float
            }
            start()
        }
    }


    /**
     * rewardType 1 animates the coins side; any other value animates the money side. Both play the
     * same reward sound.
     */
    internal fun startGetRewardAnim(rewardType: Int) {
        if (rewardType == 1) {
            MusicHelper.startRewardGotMusic(activity)
            requireView().findViewById<LottieAnimationView>(R.id.coinsGotAnimationView)
                .playAnimation()
            startCoinsTextViewAnim()
        } else {
            MusicHelper.startRewardGotMusic(activity)
            requireView().findViewById<LottieAnimationView>(R.id.moneyGotAnimationView)
                .playAnimation()
            startMoneyTextViewAnim()
        }
    }

    /**
     * First plays frames up to 119 once. Its end listener then switches to an endless loop of
     * frames 30–119 and restarts, so the intro plays once before the loop. Remote audio starts
     * only when no dialog is showing and the fragment is resumed and visible.
     */
    private fun startMusicPlay() {
        requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
            ?.setMaxFrame(119)
        requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
            ?.playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
            ?.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
                        ?.let {
                            it.repeatCount =
                                LottieDrawable.INFINITE // 循环播放
                            it.setMinAndMaxFrame(30, 119)
                        }
                    requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
                        ?.playAnimation()
                }
            })
        if (!activity.isDialogShowing()) {
            if (isResumed && isVisible) {
                MusicHelper.startRemoteMusic()
            }
        }
    }

    /**
     * Pulses the red package between scale 1 and 1.1, 600 ms each way, reversing forever until
     * stopMusicRedPackageAnim cancels it.
     */
    internal fun startMusicRedPackageAnim() {
        musicRedPackageAnimator = ValueAnimator.ofFloat(1F, 1.1F)
        musicRedPackageAnimator?.duration = 600
        musicRedPackageAnimator?.repeatCount = ValueAnimator.INFINITE
        musicRedPackageAnimator?.repeatMode = ValueAnimator.REVERSE
        musicRedPackageAnimator?.addUpdateListener {
            requireView().findViewById<ImageView>(R.id.musicRedPackage)?.scaleX =
                it.animatedValue as Float
            requireView().findViewById<ImageView>(R.id.musicRedPackage)?.scaleY =
                it.animatedValue as Float
        }
        musicRedPackageAnimator?.start()
    }

    /**
     * Widens the range to 0–150 and drops the repeat. Removing all listeners keeps the end of the
     * current run from turning looping back on; then it pauses the remote audio.
     */
    private fun stopMusicPlay() {
        // 暂停动画
        requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)?.setMinAndMaxFrame(
            0,
            150
        )
        requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
            ?.repeatCount = 0
        requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
            ?.removeAllAnimatorListeners()
        MusicHelper.pauseRemoteMusic()
    }

    /**
     * Cancels the pulse and drops the reference; safe to call when no pulse runs, since both steps
     * tolerate null.
     */
    internal fun stopMusicRedPackageAnim() {
        musicRedPackageAnimator?.cancel()
        musicRedPackageAnimator = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before any other member touches activity.
        activity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration follows the view's lifetime (paired with unregister in onDestroyView),
        // because every handler calls requireView.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_music, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Music, the ad, the pulse animator and the red package countdowns are tied to this view
        // and released with it.
        (redPackageRecyclerView.adapter as RedPackageAdapter).countDownRedPackageTextViews.forEach { (it.tag as? CountDownTimer)?.cancel() }
        MusicHelper.releaseRemoteMusic()
        expressAd?.release()
        stopMusicRedPackageAnim()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AdEnableEvent) {
        if (HBExpressAdManager.isAdPlacementEnable(Constants.adPlacementMusicBottomExpress)) {
            loadExpressAd()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoChangedEvent) {
        // Full refresh: balance texts plus network reloads and, when enabled, an ad load.
        refreshView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserCoinsChangedEvent) {
        // Same formatting as refreshView but without network reloads, for coin-only changes.
        if (UserInfoManager.userInfo.totalCoins > 10000) {
            requireView().findViewById<TextView>(R.id.coinsTextView)?.text =
                "%.2f万".format(UserInfoManager.userInfo.totalCoins.toFloat() / 10000)
        } else {
            requireView().findViewById<TextView>(R.id.coinsTextView)?.text =
                UserInfoManager.userInfo.totalCoins.toString()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserCashChangedEvent) {
        // Redraws only the cash text.
        requireView().findViewById<TextView>(R.id.moneyTextView)?.text =
            "${UserInfoManager.userInfo.totalCash}元"
    }

    override fun onPause() {
        super.onPause()
        // Stops animation and audio so nothing plays while the fragment is not in front.
        stopMusicPlay()
    }

    override fun onResume() {
        super.onResume()
        // Logs the view, then resumes the play animation and, if conditions allow, the audio.
        HBAnalytics.logEvent(activity, "music_fragment", "viewed")
        startMusicPlay()
    }

    /**
     * The popup and redPackageRecyclerView are built before refreshView runs at the end, since
     * refreshView reaches refreshTopTenPackage, which uses that RecyclerView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化 RecyclerView
        requireView().findViewById<RecyclerView>(R.id.answerRecyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.answerRecyclerView).adapter = adapter

        if (HBExpressAdManager.isAdPlacementEnable(Constants.adPlacementMusicBottomExpress)) {
            loadExpressAd()
        }

        // 跳转提现界面
        requireView().findViewById<TextView>(R.id.withdrawTextView)
            ?.setOnClickListener { activity.jumpToTab(MainActivity.TAB_ME) }

        // 红包排名窗口
        val popupWindowView = LayoutInflater.from(context)
            .inflate(R.layout.popwindow_red_package, null)
        redPackageRecyclerView =
            popupWindowView.findViewById(R.id.redPackageRecyclerView)
        redPackageRecyclerView.layoutManager =
            GridLayoutManager(activity, 5)
        redPackageRecyclerView.adapter = RedPackageAdapter()

        // Full screen width and a fixed 153.33 dp height.
        popupWindow = PopupWindow(
            popupWindowView,
            HBDisplayUtil.screenWidth(activity),
            HBDisplayUtil.dp2Px(activity, 153.33F).toInt()
        )
        // Set the popupWindowView focusable to ensure that it closes when its outside is touched
        popupWindow.isFocusable = true
        // Set the Touchable
        popupWindow.isTouchable = true
        // Set the OutsideTouchable
        popupWindow.isOutsideTouchable = true

        // While using popupWindow, this is needed for touching outside the window to close the popupWindow.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        // 展示红包列表
        requireView().findViewById<View>(R.id.topRedPackageClickView)
            ?.setOnClickListener {
                // Drops the popup down from the bottom of the tap target with no offset.
                PopupWindowCompat.showAsDropDown(
                    popupWindow,
                    requireView().findViewById<View>(R.id.topRedPackageClickView),
                    0,
                    0,
                    Gravity.BOTTOM
                )
            }

        // 玩法规则
        requireView().findViewById<View>(R.id.howToPlayClickView)
            ?.setOnClickListener {
                // 跳转玩法
                startActivity(SingleTopIntent(activity, HowToPlayActivity::class.java))
            }

        // music play
        requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
            ?.setOnClickListener {
                // Acts as a play/pause toggle keyed on whether the Lottie view is currently
                // animating.
                if (requireView().findViewById<LottieAnimationView>(R.id.musicPlayAnimationView)
                        ?.isAnimating == true
                ) {
                    stopMusicPlay()
                } else {
                    startMusicPlay()
                }
            }

        // init data
        refreshView()
    }

    /**
     * One answer choice; only its name is shown in a row.
     */
    data class MusicData(val name: String)

    @Keep
    data class RedPackageData(
        val checkPoint: Int,
        val status: Int,
        val rewardType: Int,
        val reward: String,
        val taskId: Int,
        val taskType: Int,
        val adType: Int,
        val vendorType: Int,
        val countDownTotalSeconds: Int,
        var countDownLastSeconds: Int
    )
}
