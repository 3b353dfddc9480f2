/*
 * Shows two reward lists: a horizontal strip of breakthrough items and a two-column grid of
 * guess-music tasks, each loaded through TaskRequestHelper into a list that its adapter holds by
 * reference. onViewCreated wires both RecyclerViews, installs their click listeners and starts
 * both loads; each load clears and refills the shared list, then notifies the adapter. Tapping an
 * item whose status is 1 requests its reward, for breakthrough items possibly after an ad. A
 * successful reward updates the totals in UserInfoManager, shows a CustomAlert through the host
 * MainActivity and reloads that list.
 */
package com.welvimex.guessmusic.modules.task

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinotec.cnadunion.AdPlacementType
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.prinotec.cnframework.analytics.HBAnalytics
import com.prinotec.cnframework.utils.HBDisplayUtil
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class GuessMusicTaskFragment : Fragment() {

    companion object {
        const val TAG = "GuessMusicJobFragment"
    }

    /**
     * Set in onAttach and used by every later callback, so nothing may touch it before the
     * fragment is attached.
     */
    private lateinit var activity: MainActivity

    /**
     * The adapter receives this exact list instance, so refreshes must mutate it in place rather
     * than reassign it.
     */
    val guessMusicTaskDataList = mutableListOf<GuessMusicTaskData>()
    val guessMusicTaskAdapter = GuessMusicTaskAdapter(guessMusicTaskDataList)

    /**
     * Same in-place ownership rule as the task list, shared with breakthroughAdapter.
     */
    val breakthroughDataList = mutableListOf<BreakthroughData>()
    val breakthroughAdapter = BreakthroughAdapter(breakthroughDataList)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must be a MainActivity; any other context throws ClassCastException here,
        // because the ad and dialog calls below need its methods.
        activity = context as MainActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Registration is paired with the unregister in onDestroyView, so events reach the
        // fragment only while its view exists.
        EventBus.getDefault().register(this)

        return inflater.inflate(R.layout.fragment_guess_music_task, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Without this, the default EventBus would keep a reference to this fragment after its
        // view is gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the reload and adapter notifications it triggers run on the
     * UI thread; only the task grid is reloaded, not the breakthrough strip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MusicInfoChangedEvent) {
        requestGuessMusicTaskList()
    }

    override fun onResume() {
        super.onResume()

        HBAnalytics.logEvent(activity, "guess_music_job_fragment", "viewed")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.breakthroughRecyclerView).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.breakthroughRecyclerView).adapter = breakthroughAdapter

        val screenWidth = HBDisplayUtil.screenWidth(activity)
        // The strip width is the screen width minus 44 dp converted by dp2Px; for example a 1080
        // px screen where dp2Px gives 132 leaves 948 px for the adapter.
        breakthroughAdapter.recyclerViewWidth = screenWidth - HBDisplayUtil.dp2Px(activity, 44.0f).toInt()
        breakthroughAdapter.listener = object : OnItemClickListener {
            override fun onClick(view: View, position: Int) {
                val breakthroughData = breakthroughDataList[position]
                // Taps on items whose status is not 1 are ignored and send no request.
                if (breakthroughData.status != 1) return

                val adType = breakthroughData.adType
                // The ad type picks the flow: an interstitial or a reward video shown before the
                // reward request, or a direct request when that placement is disabled. Any other
                // ad type falls through with no request at all.
                if (adType == AdPlacementType.INTERSTITIAL.typeId) {
                    val adPlacement = Constants.adPlacementInterstitial
                    if (HBInterstitialAdManager.isAdPlacementEnable(adPlacement)) {
                        // The reward is requested only from the callback passed to
                        // showInterstitialAd, so it follows the ad.
                        activity.showInterstitialAd(Constants.adPlacementInterstitial, {
                            getBreakthroughReward(breakthroughData.taskId)
                        })
                    } else {
                        getBreakthroughReward(breakthroughData.taskId)
                    }
                } else if (adType == AdPlacementType.REWARD_VIDEO.typeId) {
                    val adPlacement = Constants.adPlacementRewardVideo
                    if (HBRewardVideoAdManager.isAdPlacementEnable(adPlacement)) {
                        // The reward request runs in the trailing lambda given to
                        // loadRewardVideoAd.
                        activity.loadRewardVideoAd(TaskId.TOP_RED_PACKAGE.idName, Constants.adPlacementRewardVideo) {
                            getBreakthroughReward(breakthroughData.taskId)
                        }
                    } else {
                        getBreakthroughReward(breakthroughData.taskId)
                    }
                }
            }
        }

        // Vertical scrolling is switched off, so the two-column grid never scrolls on its own.
        val layoutManager = object : GridLayoutManager(activity, 2) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        view.findViewById<RecyclerView>(R.id.guessMusicTaskRecyclerView).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.guessMusicTaskRecyclerView).adapter = guessMusicTaskAdapter
        view.findViewById<RecyclerView>(R.id.guessMusicTaskRecyclerView).isNestedScrollingEnabled = false
        guessMusicTaskAdapter.listener = object : OnItemClickListener {
            override fun onClick(view: View, position: Int) {
                val guessMusicTaskData = guessMusicTaskDataList[position]
                // As with breakthrough items, only status 1 triggers a reward request.
                if (guessMusicTaskData.status != 1) return

                TaskRequestHelper.getGuessMusicTaskReward(guessMusicTaskData.musicPosition,
                        object : BaseCallback() {
                            override fun onResponseSucceed(resultData: ResultData) {
                                val code = resultData.code
                                // A nonzero code means the server refused; its message is shown as
                                // a toast and nothing else changes.
                                if (code != 0) {
                                    Toast.makeText(activity, resultData.msg, Toast.LENGTH_SHORT).show()
                                    return
                                }

                                val responseData = resultData.data as JSONObject
                                // optInt and optString return 0 and an empty string for missing
                                // keys, so an incomplete response still builds the alert.
                                val rewardType = responseData.optInt("rewardType")
                                val reward = responseData.optString("reward")
                                val multiple = responseData.optString("multiple")

                                // These writes update the shared user totals that other screens
                                // read from UserInfoManager.
                                UserInfoManager.userInfo.totalCash = responseData.optString("userTotalCash")
                                UserInfoManager.userInfo.totalCoins = responseData.optInt("userTotalCoins")

                                val name1 = CustomAlertType.GUESS_MUSIC_TASK
                                val customAlert = CustomAlert(
                                        activity,
                                        name1, rewardType, reward, 0, 0, multiple
                                )
                                customAlert.ownerActivity = activity
                                activity.showDialog(customAlert)

                                // Reloading after the reward lets the claimed task show its new
                                // status.
                                requestGuessMusicTaskList()
                            }
                        })

                // This reload is issued right after the reward request is sent, so it can finish
                // before that request does.
                requestGuessMusicTaskList()
            }
        }

        // Both lists load on every view creation, so a recreated view refetches rather than
        // reusing the old lists.
        requestBreakthroughList()
        requestGuessMusicTaskList()
    }

    /**
     * Also called from the ad callbacks above, so the ad flow and the no-ad path share one reward
     * handler.
     */
    fun getBreakthroughReward(taskId: Int) {
        TaskRequestHelper.getBreakthroughReward(taskId, object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                val code = resultData.code
                // Handled like the task reward: a nonzero code shows the server message and
                // returns early.
                if (code != 0) {
                    Toast.makeText(activity, resultData.msg, Toast.LENGTH_SHORT).show()
                    return
                }

                val responseData = resultData.data as JSONObject
                val rewardType = responseData.optInt("rewardType")
                val reward = responseData.optString("reward")
                val multiple = responseData.optString("multiple")

                UserInfoManager.userInfo.totalCash = responseData.optString("userTotalCash")
                UserInfoManager.userInfo.totalCoins = responseData.optInt("userTotalCoins")

                // The alert type differs from the task path, and this path refreshes only the
                // breakthrough list.
                val name1 = CustomAlertType.BREAKTHROUGH
                val customAlert = CustomAlert(
                        activity,
                        name1, rewardType, reward, 0, 0, multiple
                )
                customAlert.ownerActivity = activity
                activity.showDialog(customAlert)

                requestBreakthroughList()
            }
        })
    }

    private fun requestBreakthroughList() {
        TaskRequestHelper.getBreakthroughList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                // The payload is assumed to be a JSONArray; any other type throws
                // ClassCastException.
                val responseData = resultData.data as JSONArray

                // The TypeToken keeps the generic element type, which Gson cannot recover from a
                // plain List class.
                val type = object : TypeToken<List<BreakthroughData>>() {}.type
                val breakthroughDataList = Gson().fromJson<List<BreakthroughData>>(
                        responseData.toString(), type
                )

                // The qualified name is needed because the local val shadows the field; clearing
                // and refilling keeps the adapter's reference valid.
                this@GuessMusicTaskFragment.breakthroughDataList.clear()
                this@GuessMusicTaskFragment.breakthroughDataList.addAll(breakthroughDataList)
                breakthroughAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Public so the EventBus handler and both reward callbacks can trigger the same refresh.
     */
    fun requestGuessMusicTaskList() {
        TaskRequestHelper.getGuessMusicTaskList(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                val responseData = resultData.data as JSONArray

                val type = object : TypeToken<List<GuessMusicTaskData>>() {}.type
                val guessMusicJobDataList = Gson().fromJson<List<GuessMusicTaskData>>(
                        responseData.toString(), type
                )

                // Clear and addAll on the adapter-held list, then notifyDataSetChanged, rebuild
                // every grid cell from the new response.
                this@GuessMusicTaskFragment.guessMusicTaskDataList.clear()
                this@GuessMusicTaskFragment.guessMusicTaskDataList.addAll(guessMusicJobDataList)
                guessMusicTaskAdapter.notifyDataSetChanged()
            }
        })
    }
}
