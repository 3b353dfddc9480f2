/*
 * Shows the user's profile, coin and cash balances, and a grid of withdrawal amounts, and lets the
 * user convert coins to cash or ask for a withdrawal. The fragment subscribes to EventBus from
 * onCreateView until onDestroyView, and the three onEvent handlers redraw labels from
 * UserInfoManager.userInfo. refreshView fills every label from that shared user info and starts
 * requestWithdrawInfo, which refills withdrawDataList for WithdrawAdapter. The coin conversion,
 * withdrawal record and withdraw actions check UserInfoManager.isLogin first and show
 * WeixinLoginAlert when nobody is signed in.
 */
package com.welvimex.guessmusic.modules.me

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinotec.cnadunion.adtype.express.HBExpressAd
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.MainActivity
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.UserInfoManager
import com.welvimex.guessmusic.common.SingleTopIntent
import com.welvimex.guessmusic.common.UserCashChangedEvent
import com.welvimex.guessmusic.common.UserCoinsChangedEvent
import com.welvimex.guessmusic.common.UserInfoChangedEvent
import com.welvimex.guessmusic.common.view.SimpleAlert
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.ResultData
import com.welvimex.guessmusic.request.UserRequestHelper
import com.welvimex.guessmusic.request.WithdrawRequestHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class MeFragment : Fragment() {
    companion object {
        var TAG = "MeFragment"
    }

    /**
     * Released in onDestroyView; the safe call makes that a no-op while it is null.
     */
    var expressAd: HBExpressAd? = null
    /**
     * The list is handed to the adapter at construction and later refilled in place rather than
     * replaced. Both are created with the fragment, so they outlive a destroyed and recreated
     * view.
     */
    val withdrawDataList = mutableListOf<WithdrawData>()
    val withdrawAdapter = WithdrawAdapter(withdrawDataList)

    private lateinit var activity: MainActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast means the fragment can only be attached to a MainActivity; any other host
        // throws ClassCastException here.
        activity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView so each view lifetime registers once;
        // EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun onResume() {
        super.onResume()
        HBAnalytics.logEvent(activity, "me_fragment", "viewed")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        expressAd?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Three columns, so six withdrawal entries fill two rows.
        requireView().findViewById<RecyclerView>(R.id.withdrawRecyclerView).layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.withdrawRecyclerView).adapter = withdrawAdapter
        // A signed-in user goes to settings; otherwise the same tap opens the login dialog.
        requireView().findViewById<View>(R.id.userClickView)?.setOnClickListener {
            if (UserInfoManager.isLogin()) {
                startActivity(SingleTopIntent(activity, SettingActivity::class.java))
            } else {
                val alert = WeixinLoginAlert(activity)
                activity.showDialog(alert)
            }
        }
        // No login check is needed because refreshView hides this icon while logged out.
        requireView().findViewById<ImageView>(R.id.settingImageView).setOnClickListener {
            startActivity(SingleTopIntent(activity, SettingActivity::class.java))
        }
        requireView().findViewById<ImageView>(R.id.serviceImageView).setOnClickListener {
            startActivity(SingleTopIntent(activity, FeedbackActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.coinsWithdrawCashTextView).setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                val alert = WeixinLoginAlert(activity)
                activity.showDialog(alert)
                return@setOnClickListener
            }

            val alert = CoinsWithdrawCashAlert(activity)
            // When the reward video placement is enabled, the conversion request is only sent from
            // the callback given to loadRewardVideoAd; otherwise it is sent as soon as the user
            // confirms.
            alert.confirmLayoutClickedListener = {
                if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                    activity.loadRewardVideoAd("coins_withdraw_cash", Constants.adPlacementRewardVideo) {
                        UserRequestHelper.coinsWithCash()
                    }
                } else {
                    UserRequestHelper.coinsWithCash()
                }
            }
            activity.showDialog(alert)
        }
        requireView().findViewById<TextView>(R.id.withdrawRecordTextView).setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                val alert = WeixinLoginAlert(activity)
                activity.showDialog(alert)
                return@setOnClickListener
            }
            startActivity(SingleTopIntent(activity, WithdrawRecordActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.withdrawTextView).setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                val alert = WeixinLoginAlert(activity)
                activity.showDialog(alert)
                return@setOnClickListener
            }
            // Sends the cash amount of whichever entry the adapter currently has selected; the
            // request only goes out for a logged-in user, since the guard above returns first
            // otherwise. The button stays disabled until the answer arrives.
            changeWithdrawButtonStatues(false)
            WithdrawRequestHelper.withdraw(withdrawAdapter.getSelectedWithdrawData().cash, object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    changeWithdrawButtonStatues(true)
                    // A code of 0 means success: the new cash and coin totals are copied from the
                    // response into the shared user info, and the amount list is reloaded.
                    if (resultData.code == 0) {
                        val data = resultData.data as JSONObject
                        UserInfoManager.userInfo.totalCash = data.optString("userTotalCash")
                        UserInfoManager.userInfo.totalCoins = data.optInt("userTotalCoins")
                        requestWithdrawInfo()
                    }
                    // The alert is shown for every answer, successful or not, with the server's
                    // message, and its confirm button switches to the music tab.
                    showAlert(null, resultData.msg, "继续猜歌") {
                        activity.jumpToTab(MainActivity.TAB_MUSIC)
                    }
                }

                // A failed request also re-enables the button, so the user can try again.
                override fun onResponseFailed() {
                    changeWithdrawButtonStatues(true)
                    Toast.makeText(activity, "网络请求出错了", Toast.LENGTH_LONG).show()
                }

            })
        }
        refreshView()
    }

    /**
     * Only the success path is handled here, and it expects the response data to be a JSONArray.
     */
    fun requestWithdrawInfo() {
        WithdrawRequestHelper.getWithdrawList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                val jsonArray = resultData.data as JSONArray
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // WithdrawData objects rather than maps.
                val list = Gson().fromJson<List<WithdrawData>>(jsonArray.toString(), object : TypeToken<List<WithdrawData>>() {

                }.type)
                // Clearing before adding replaces the old entries instead of appending duplicates,
                // and notifyDataSetChanged then redraws the whole grid.
                withdrawDataList.clear()
                withdrawDataList.addAll(list)
                withdrawAdapter.notifyDataSetChanged()
            }

        })
    }


    /**
     * Delivered on the main thread, so the view can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED") event: UserInfoChangedEvent) {
        refreshView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED") event: UserCoinsChangedEvent) {
        // Updates only the coin label, without the network reload that refreshView would start.
        requireView().findViewById<TextView>(R.id.coinsTextView)?.text = "${UserInfoManager.userInfo.totalCoins}"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED") event: UserCashChangedEvent) {
        // Same for the cash label, which shows the stored string as it is.
        requireView().findViewById<TextView>(R.id.moneyTextView)?.text = UserInfoManager.userInfo.totalCash
    }

    /**
     * Runs from onViewCreated and on every UserInfoChangedEvent, so each profile change also
     * refetches the withdrawal list.
     */
    private fun refreshView() {
        requestWithdrawInfo()
        // With an exchange rate of 10000 the label reads "10000金币=1元".
        requireView().findViewById<TextView>(R.id.coinsExchangeTextView).text = "${UserInfoManager.userInfo.coinsToMoneyExchangeRate}金币=1元"
        requireView().findViewById<TextView>(R.id.coinsTextView)?.text = "${UserInfoManager.userInfo.totalCoins}"
        requireView().findViewById<TextView>(R.id.moneyTextView)?.text = UserInfoManager.userInfo.totalCash
        requireView().findViewById<TextView>(R.id.title1TextView)?.text = UserInfoManager.userInfo.title1
        requireView().findViewById<TextView>(R.id.title2TextView)?.text = UserInfoManager.userInfo.title2
        // Descriptions carry escaped line breaks that need to be turned into real ones
        requireView().findViewById<TextView>(R.id.desc1TextView)?.text = UserInfoManager.userInfo.description1.replace("\\n", "\n")
        requireView().findViewById<TextView>(R.id.desc2TextView)?.text = UserInfoManager.userInfo.description2.replace("\\n", "\n")

        if (UserInfoManager.isLogin()) {
            // The avatar is rounded with a 29 dp corner radius converted to pixels; if loading
            // fails, the default logo is shown instead.
            val options = RequestOptions.bitmapTransform(RoundedCorners(HBDisplayUtil.dp2Px(activity, 29f).toInt()))
                    .error(R.drawable.ic_user_logo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(activity).load(UserInfoManager.userInfo.avatar).apply(options).into(requireView().findViewById<ImageView>(R.id.userLogo))
            requireView().findViewById<TextView>(R.id.inviteCodeTextView)?.text = "ID：${UserInfoManager.userInfo.invitationCode}"
            requireView().findViewById<TextView>(R.id.userNameTextView)?.text = UserInfoManager.userInfo.nickName
            requireView().findViewById<ImageView>(R.id.settingImageView).visibility = View.VISIBLE
        } else {
            // The logged-out state resets the avatar, the ID line and the name to fixed
            // placeholders and hides the settings icon.
            requireView().findViewById<ImageView>(R.id.userLogo)?.setImageResource(R.drawable.ic_user_logo)
            requireView().findViewById<TextView>(R.id.inviteCodeTextView)?.text = "轻松走路 开心赚钱"
            requireView().findViewById<TextView>(R.id.userNameTextView)?.text = "点击登录"
            requireView().findViewById<ImageView>(R.id.settingImageView).visibility = View.GONE
        }
    }

    /**
     * Both the confirm text and the listener are optional and are passed to SimpleAlert as given.
     */
    private fun showAlert(title: String?, content: String?, confirmText: String? = null, confirmListener: (() -> Unit)? = null) {
        SimpleAlert(activity, title, content, confirmText).apply {
            this.setConfirmListener(confirmListener)
            show()
        }
    }

    /**
     * Clickable, enabled and the label change together, so while disabled the button reads "提现中"
     * and ignores taps.
     */
    private fun changeWithdrawButtonStatues(enable: Boolean) {
        if (enable) {
            requireView().findViewById<TextView>(R.id.withdrawTextView).isClickable=true
            requireView().findViewById<TextView>(R.id.withdrawTextView).isEnabled=true
            requireView().findViewById<TextView>(R.id.withdrawTextView).text = "提现"
        } else {
            requireView().findViewById<TextView>(R.id.withdrawTextView).isClickable=false
            requireView().findViewById<TextView>(R.id.withdrawTextView).isEnabled=false
            requireView().findViewById<TextView>(R.id.withdrawTextView).text = "提现中"
        }
    }
}
