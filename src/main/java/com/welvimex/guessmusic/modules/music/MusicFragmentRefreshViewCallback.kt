/*
 * Applies the server's progress response to the music screen. On a nonzero code it only toasts the
 * message. Otherwise it fills in the right-answer count, the song index, a colored "right/target"
 * label and a progress bar. From targetOffset it then picks one of two states for the red package
 * icon: a countdown, where a tap shows a hint and the animation stops, or a ready state, where a
 * tap may first play a reward video, then calls getRedPackage, and the animation runs. Last, it
 * rebuilds the answer list, passes the song URL to MusicHelper and stores the music id on the
 * fragment.
 */
package com.welvimex.guessmusic.modules.music

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ProgressBar

import com.prinotec.cnadunion.adtype.rewardvideo.HBRewardVideoAdManager
import com.welvimex.guessmusic.Constants
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.modules.task.TaskId
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.ResultData

import java.io.IOException

import org.json.JSONObject

class MusicFragmentRefreshViewCallback(private val fragment: MusicFragment) : BaseCallback() {
    @Throws(IOException::class)
    override fun onResponseSucceed(resultData: ResultData) {
        if (resultData.code != 0) {
            Toast.makeText(fragment.activity, resultData.msg, Toast.LENGTH_SHORT).show()
            return
        }
        // When code is 0, data is expected to be a JSONObject; the cast throws ClassCastException
        // otherwise.
        val data = resultData.data as JSONObject
        var right = data.optInt("successNum")
        fragment.requireView().findViewById<TextView>(R.id.musicRightNumTextView).text =
            right.toString()

        val index = data.optInt("pointNum")
        fragment.requireView().findViewById<TextView>(R.id.musicIndexTextView).text =
            "第${index}首"

        val target = data.optInt("target")
        // The count is clamped so the label and the bar never pass the target. For example,
        // successNum 12 with target 10 shows "10/10" and 100%.
        if (right > target) {
            right = target
        }
        val text = "$right/${target}"
        val spText = SpannableString(text)
        // Only the digits of the right count are colored. For "7/10" the span covers characters 0
        // to 1.
        spText.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFEC36")),
            0,
            right.toString().length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        fragment.requireView().findViewById<TextView>(R.id.progressTextView).text = spText
        // The percentage uses float division: 7 / 10 gives 0.7, which becomes 70. With target 0
        // the count is clamped to 0, so 0f / 0 is NaN, and toInt turns that into 0.
        fragment.requireView().findViewById<ProgressBar>(R.id.musicPlayProgressBar).progress =
            ((right.toFloat() / target) * 100).toInt()

        fragment.targetOffset = data.optInt("targetOffset")
        // The countdown state applies only while songs remain and the target is not reached. An
        // offset of 0 or a reached target both lead to the claimable state.
        if (fragment.targetOffset != 0 && right < target) {

            val playingText = "继续猜对${fragment.targetOffset}首歌曲，即可领取红包~"
            val spPlayingText = SpannableString(playingText)
            // Highlight the remaining count that follows the four-character prefix
            spPlayingText.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFEC36")),
                4,
                4 + fragment.targetOffset.toString().length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The same digits are also set to 11dp. For an offset of 3 both spans cover characters
            // 4 to 5, right after the "继续猜对" prefix.
            spPlayingText.setSpan(
                AbsoluteSizeSpan(11, true),
                4,
                4 + fragment.targetOffset.toString().length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            fragment.requireView().findViewById<TextView>(R.id.musicPlayTextView).text =
                spPlayingText


            // The listener is replaced on every refresh and reads fragment.targetOffset when
            // tapped, so the hint shows the latest count.
            fragment.requireView().findViewById<ImageView>(R.id.musicRedPackage)
                .setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(p0: View?) {
                        Toast.makeText(
                            fragment.activityOf(),
                            "还需要猜对${fragment.targetOffset}首歌，才能领取红包哦~",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })

            fragment.stopMusicRedPackageAnim()
        } else {
            fragment.requireView().findViewById<TextView>(R.id.musicPlayTextView).text =
                "恭喜您~可以领取红包啦~"
            fragment.requireView().findViewById<ImageView>(R.id.musicRedPackage)
                .setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // With the reward placement enabled, getRedPackage runs only from the
                        // callback given to loadRewardVideoAd. Otherwise it is called at once.
                        if (HBRewardVideoAdManager.isAdPlacementEnable(Constants.adPlacementRewardVideo)) {
                            fragment.activityOf().loadRewardVideoAd(
                                TaskId.MUSIC_RED_PACKAGE.idName,
                                Constants.adPlacementRewardVideo
                            ) {
                                fragment.getRedPackage()
                            }
                        } else {
                            fragment.getRedPackage()
                        }
                    }
                })

            fragment.startMusicRedPackageAnim()
        }

        data.optJSONObject("music")?.run {
            // The list is rebuilt only when both the music object and its answerList are present.
            // If either is missing, the previous answers and song stay as they are.
            optJSONArray("answerList")?.run {
                fragment.musicDataList.clear()
                for (index in 0 until length()) {
                    fragment.musicDataList.add(MusicFragment.MusicData(optString(index)))
                }
                fragment.adapter.notifyDataSetChanged()
                // JSONArray offers only index-based optString and optInt, so inside this nested
                // run the string-keyed calls resolve to the music object. As a result, musicUrl
                // and id are read only when answerList exists.
                val musicUrl = optString("musicUrl")

                MusicHelper.updateRemoteMusic(fragment.activityOf(), musicUrl)
                // Playback starts only while the fragment is resumed and visible. Otherwise the
                // new track is prepared but stays silent until startRemoteMusic is called.
                if (fragment.isResumed && fragment.isVisible) {
                    MusicHelper.startRemoteMusic()
                }
                fragment.musicId = optInt("id")
            }
        }
    }

}
