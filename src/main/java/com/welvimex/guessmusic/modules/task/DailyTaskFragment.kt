/*
 * Shows a horizontal sign-in strip and a vertical daily-task list, each filled from a server
 * request whose JSON array Gson parses into the fragment's backing lists. Tapping an entry whose
 * status is 1 claims its reward: sign-in entries may first pass through an interstitial or
 * reward-video ad, while task entries call the server directly. A successful claim stores the
 * returned cash and coin totals in UserInfoManager, shows a CustomAlert and reloads the matching
 * list. The host must be a MainActivity, which supplies the ads and dialogs, and a
 * MusicInfoChangedEvent from EventBus also reloads the task list.
 */
package com.welvimex.guessmusic.modules.task

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.MainActivity
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.UserInfoManager
import com.welvimex.guessmusic.common.MusicInfoChangedEvent
import com.welvimex.guessmusic.common.OnItemClickListener
import com.welvimex.guessmusic.modules.music.CustomAlert
import com.welvimex.guessmusic.modules.music.CustomAlertType
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.ResultData
import com.welvimex.guessmusic.request.TaskRequestHelper
import kotlinx.android.synthetic.main.fragment_daliy_task.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class DailyTaskFragment : Fragment(){
    /**
     * Set in onAttach; every callback below reads it, so it is only valid after attach.
     */
    private lateinit var activity : MainActivity
    companion object {
        const val TAG = "DailyJobFragment"
    }

    /**
     * 签到列表
     */
    val signInDataList : MutableList<SignInData> = ArrayList()
    /**
     * The adapter holds this exact list instance, so refreshes clear and refill it in place rather
     * than assigning a new list.
     */
    val signInAdapter : SignInAdapter = SignInAdapter(signInDataList)

    /**
     * 每日任务
     */
    val dailyTaskDataList : MutableList<DailyTaskData> = ArrayList()
    /**
     * Bound to dailyTaskDataList by reference and follows the same in-place refresh rule as the
     * sign-in list.
     */
    val dailyTaskAdapter : DailyTaskAdapter = DailyTaskAdapter(dailyTaskDataList)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not a MainActivity.
        activity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration follows the view's lifetime and pairs with the unregister in onDestroyView,
        // so a recreated view registers again without a duplicate registration.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_daliy_task, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; any music info change sends a fresh task list request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MusicInfoChangedEvent) {
        requestDailyTaskDataList()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not only on first display.
        HBAnalytics.logEvent(activity,  "daily_job_fragment", "viewed")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is non-null here because onViewCreated runs after onCreateView has returned it.
        this.view!!.signInRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        this.view!!.signInRecyclerView.adapter = signInAdapter
        signInAdapter.listener = object : OnItemClickListener{
            override fun onClick(view: View, position: Int) {
                val data = signInDataList[position]
                // Only status 1 is claimable; a tap on any other status does nothing.
                if (data.status != 1) return
                val adType = data.adType
                // When the placement is disabled the reward is claimed without an ad; an adType
                // matching neither type leaves the tap without effect.
                if (adType == AdPlacementType.INTERSTITIAL.typeId) {
                    if(HBInterstitialAdManager.isAdPlacementEnable(Constants.adPlacementInterstitial)) {
                        activity.showInterstitialAd(Constants.adPlacementInterstitial, {
                            getSignInReward(data.checkPoint)
                        })
                    } else {
                        getSignInReward(data.checkPoint)
                    }
                } else if (adType == AdPlacementType.REWARD_VIDEO.typeId) {
                    if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                        // The reward is requested only from the lambda passed in, when the ad flow
                        // calls it.
                        activity.loadRewardVideoAd(TaskId.TOP_RED_PACKAGE.idName, Constants.adPlacementRewardVideo, { getSignInReward(data.checkPoint) })
                    } else {
                        getSignInReward(data.checkPoint)
                    }
                }
            }
        }

        this.view!!.dailyTaskRecyclerView.layoutManager = LinearLayoutManager(activity)
        this.view!!.dailyTaskRecyclerView.adapter = dailyTaskAdapter
        dailyTaskAdapter.listener = object : OnItemClickListener{
            override fun onClick(view: View, position: Int) {
                // Same rule as sign-in: only status 1 starts a claim.
                if (dailyTaskDataList[position].status != 1) return
                    TaskRequestHelper.getDailyTaskReward(dailyTaskDataList[position].musicPosition, object : BaseCallback(){
                        override fun onResponseSucceed(resultData: ResultData) {
                            // A non-zero code means the server refused the claim; its msg is shown
                            // and the stored totals stay unchanged.
                            if (resultData.code != 0) {
                                Toast.makeText(activity, resultData.msg, Toast.LENGTH_SHORT).show()
                                return
                            }
                            // On code 0 the data is cast to a JSONObject holding the reward and
                            // the user's new totals.
                            val obj = resultData.data as JSONObject
                            val rewardType = obj.optInt("rewardType");
                            val reward = obj.optString("reward")
                            val multiple = obj.optString("multiple")
                            // Cash is kept as the server's string and coins as an int; org.json's
                            // optInt yields 0 when the key is absent.
                            UserInfoManager.userInfo.totalCash = obj.optString("userTotalCash")
                            UserInfoManager.userInfo.totalCoins = obj.optInt("userTotalCoins")
                            activity.showDialog((CustomAlert(activity, CustomAlertType.DAILY_TASK, rewardType, reward, 0, 0, multiple)).apply(){ownerActivity = activity})
                            // Reloads so the claimed task shows its new status.
                            requestDailyTaskDataList()
                        }
                    })
                // Sent right away, before the claim above answers, so a successful claim leads to
                // two list requests.
                requestDailyTaskDataList()
            }
        }
        // Both lists load once the adapters and listeners are in place, so a fast reply always
        // finds a bound adapter.
        requestSignInDataList()
        requestDailyTaskDataList()
    }

    /**
     * On code 0 the data must be a JSONArray; it is turned back into a string so Gson can map it
     * to DailyTaskData objects.
     */
    fun requestDailyTaskDataList() {
        TaskRequestHelper.getDailyTaskList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.code != 0) {
                    Toast.makeText(activity, resultData.msg, Toast.LENGTH_SHORT).show()
                    return
                }
                val jsonArray = resultData.data as JSONArray
                val data = Gson().fromJson<List<DailyTaskData>>(jsonArray.toString(), object: TypeToken<List<DailyTaskData>>(){}.type)
                // Clearing then adding keeps the list instance the adapter was built with;
                // notifyDataSetChanged then redraws every row.
                dailyTaskDataList.clear()
                dailyTaskDataList.addAll(data)
                dailyTaskAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Same flow as the task list, for sign-in entries; on a non-zero code the old entries stay
     * shown.
     */
    private fun requestSignInDataList() {
        TaskRequestHelper.getSignTaskList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.code != 0) {
                    Toast.makeText(activity, resultData.msg, Toast.LENGTH_SHORT).show()
                    return
                }
                val jsonArray = resultData.data as JSONArray
                val data = Gson().fromJson<List<SignInData>>(jsonArray.toString(), object: TypeToken<List<SignInData>>(){}.type)
                signInDataList.clear()
                signInDataList.addAll(data)
                signInAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Claims the sign-in reward for checkPoint; on success it updates the totals, shows a SIGN_IN
     * alert and reloads only the sign-in list.
     */
    fun getSignInReward(checkPoint: Int) {
        TaskRequestHelper.getSignInReward(checkPoint, object : BaseCallback(){
            override fun onResponseSucceed(resultData: ResultData) {
                // A refusal shows the server's msg and leaves the sign-in list as it was.
                if (resultData.code != 0) {
                    Toast.makeText(activity, resultData.msg, Toast.LENGTH_SHORT).show()
                    return
                }
                val obj = resultData.data as JSONObject

                val rewardType = obj.optInt("rewardType");
                val reward = obj.optString("reward")
                val multiple = obj.optString("multiple")
                UserInfoManager.userInfo.totalCash = obj.optString("userTotalCash")
                UserInfoManager.userInfo.totalCoins = obj.optInt("userTotalCoins")
                activity.showDialog((CustomAlert(activity, CustomAlertType.SIGN_IN, rewardType, reward, 0, 0, multiple)).apply(){ownerActivity = activity})
                requestSignInDataList()
            }
        })
    }
}
