/*
 * Runs the follow-up request after a guess-result dialog, as a no-argument function object built
 * from the answer adapter and the server's isRight flag. When isRight is 1 it asks the server to
 * double the reward and shows a double-reward dialog whose confirm area starts the reward
 * animation. Otherwise it asks the server to reset the fragment's current music. Both paths end by
 * refreshing the fragment's view.
 */
package com.welvimex.guessmusic.modules.music

import android.widget.Toast
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.MusicRequestHelper
import com.welvimex.guessmusic.request.ResultData
import org.json.JSONObject

/**
 * Implementing () -> Unit lets an instance be called like a lambda; isRight is compared only with
 * 1, so any other value takes the reset path.
 */
class GuessMusicAction(val adapter: MusicFragment.MusicAnswerAdapter, val isRight: Int) : () -> Unit {
    override fun invoke() {
        // A right answer doubles the reward, a wrong one resets the current music
        if (isRight == 1) {
            MusicRequestHelper.doubleReward(object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    // A nonzero code shows the server's message and returns before refreshView, so
                    // the view stays as it was.
                    if (resultData.code != 0) {
                        Toast.makeText(adapter.fragment.activity, resultData.msg, Toast.LENGTH_SHORT).show()
                        return
                    }

                    // The cast assumes a successful response carries a JSONObject; any other type
                    // throws ClassCastException.
                    val jsonObject = resultData.data as JSONObject

                    val rewardType = jsonObject.optInt("rewardType")
                    val reward = jsonObject.optString("reward")
                    val customAlert = CustomAlert(adapter.fragment.activity, CustomAlertType.DOUBLE_REWARD, rewardType, reward)
                    customAlert.ownerActivity = adapter.fragment.activity
                    customAlert.confirmLayoutClickedListener = {
                        adapter.fragment.startGetRewardAnim(rewardType)
                    }
                    adapter.fragment.activity.showDialog(customAlert)
                    adapter.fragment.refreshView()
                }
            })
        } else {
            MusicRequestHelper.resetErrorMusic(adapter.fragment.musicId, object : BaseCallback() {
                override fun onResponseSucceed(resultData: ResultData) {
                    if (resultData.code == 0) {
                        Toast.makeText(adapter.fragment.activity, "复活成功，继续猜歌吧~", Toast.LENGTH_LONG).show()
                    }
                    // The view is refreshed whatever the code, unlike the double-reward path,
                    // which stops on failure.
                    adapter.fragment.refreshView()
                }
            })
        }
    }
}
