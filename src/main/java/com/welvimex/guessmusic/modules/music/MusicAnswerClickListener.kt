/*
 * Handles a tap on one answer option by marking its button selected and submitting the option's
 * name for the fragment's current music. On success it prepares the next track, plays a right or
 * wrong sound, overwrites the cached user totals and shows a guess-result dialog. The dialog's two
 * buttons lead to different follow-ups. The confirm area always runs the adapter's
 * guessMusicAction with the server's isRight. The cancel text runs it only on some counts and
 * otherwise animates the reward and refreshes. The fragment's musicSelectedCount counts
 * cancel-text clicks across taps.
 */
package com.welvimex.guessmusic.modules.music

import android.view.View
import android.widget.Toast
import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.UserInfoManager
import com.welvimex.guessmusic.common.MusicInfoChangedEvent
import com.welvimex.guessmusic.modules.task.TaskId
import com.welvimex.guessmusic.modules.task.TaskType
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.MusicRequestHelper
import com.welvimex.guessmusic.request.ResultData
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.IOException

class MusicAnswerClickListener(val adapter: MusicFragment.MusicAnswerAdapter, val holder: MusicFragment.MusicAnswerAdapter.ViewHolder, val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The selected background is set before the request is sent, so the tap shows while the
        // reply is pending.
        holder.musicNameTextView.setBackgroundResource(R.drawable.bg_music_button_selected1)
        // position indexes musicDataList, so it must still match the list when the click fires.
        MusicRequestHelper.commitMusicAnswer(
                adapter.fragment.musicId, adapter.fragment.musicDataList.get(position)
                .name, TaskId.MUSIC.value, TaskType.MUSIC.value, object : BaseCallback() {

            @Throws(IOException::class)
            override fun onResponseSucceed(resultData: ResultData) {
                // On a nonzero code no dialog is shown and the user totals are left unchanged.
                if (resultData.code != 0) {
                    Toast.makeText(adapter.fragment.activity, resultData.msg, Toast.LENGTH_SHORT).show()
                    return
                }
                val jsonObject = resultData.data as JSONObject

                val nextMusicUrl = jsonObject.optString("nextMusicUrl")
                // The next track is loaded and paused before the right or wrong sound starts.
                MusicHelper.updateRemoteMusic(adapter.fragment.activity, nextMusicUrl)
                MusicHelper.pauseRemoteMusic()
                val isRight = jsonObject.optInt("isRight")
                if (isRight == 1) {
                    MusicHelper.startSelectRightMusic(adapter.fragment.activity)
                    // MusicInfoChangedEvent is posted only for a right answer, so subscribers hear
                    // nothing after a wrong one.
                    EventBus.getDefault().post(MusicInfoChangedEvent())
                } else {
                    MusicHelper.startSelectErrorMusic(adapter.fragment.activity)
                }

                val rewardType = jsonObject.optInt("rewardType")
                val reward = jsonObject.optString("reward")
                // The totals are overwritten from the response before the dialog opens, so
                // anything that reads UserInfoManager sees the new values.
                UserInfoManager.userInfo.totalCash = jsonObject.optString("userTotalCash")
                UserInfoManager.userInfo.totalCoins = jsonObject.optInt("userTotalCoins")
                val multiple = jsonObject.optString("multiple")
                val customAlert = CustomAlert(adapter.fragment.activity, CustomAlertType.GUESS_MUSIC, rewardType, reward, isRight, adapter.fragment.targetOffset, multiple)
                customAlert.cancelTextViewClickedListener = {
                    // Every fifth answer goes through the reward action when reward videos are available
                    if (adapter.fragment.musicSelectedCount != 0 &&
                            adapter.fragment.musicSelectedCount % 5 == 0 &&
                            HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                        adapter.guessMusicAction(isRight)
                    } else {
                        if (isRight == 1) {
                            adapter.fragment.startGetRewardAnim(rewardType)
                        }
                        adapter.fragment.refreshView()
                    }
                    adapter.fragment.musicSelectedCount++

                }

                // Unlike the cancel text, the confirm area ignores the count and the ad check.
                customAlert.confirmLayoutClickedListener = {
                    adapter.guessMusicAction(isRight)
                }
                customAlert.ownerActivity = adapter.fragment.activity
                adapter.fragment.activity.showDialog(customAlert)
            }
        })
    }
}
