/*
 * Renders a horizontal row of sign-in check points, one item per SignInData, each sized to an
 * equal share of the screen width. onBindViewHolder picks each item's icon, reward text and
 * caption from its status and position, and treats the last item as a gift. When the last item is
 * still unclaimed, its bubble label is handed to startAnimation. The bubble then bobs up and down
 * until cancelAnimation hides it and stops the animator. Only one bubble is animated at a time,
 * shared through the two private fields.
 */
package com.welvimex.guessmusic.modules.task

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.common.OnItemClickListener

class SignInAdapter(val data: List<SignInData>): RecyclerView.Adapter<SignInAdapter.ViewHolder>() {

    /**
     * Receives the clicked item view and its bound position; while null, clicks do nothing.
     */
    var listener: OnItemClickListener? = null

    /**
     * The bubble label that the running animator moves; it is read on every frame, so clearing it
     * stops any visible motion.
     */
    private var animBubbleView: View? = null
    private var bubbleAnimator: ValueAnimator? = null

    /**
     * Cancels any earlier animator first, then starts one that moves animBubbleView's translationY
     * from 0 to 2dp and back, 800 ms each way.
     */
    private fun startAnimation() {
        // -1 is ValueAnimator.INFINITE, so the bob keeps running until cancelAnimation is called.
        val repeatCount = -1
        bubbleAnimator?.cancel()
        bubbleAnimator = ValueAnimator.ofFloat(0F, HBDisplayUtil.dp2Px(HBApplication.context, 2F))
        bubbleAnimator?.repeatCount = repeatCount
        bubbleAnimator?.repeatMode = ValueAnimator.REVERSE
        bubbleAnimator?.duration = 800
        bubbleAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                animBubbleView?.translationY = valueAnimator.animatedValue as Float
            }
        })
        bubbleAnimator?.start()
    }

    /**
     * Hides the bubble and drops both references so no item keeps animating; a later bind of an
     * unclaimed last item starts it again.
     */
    fun cancelAnimation() {
        animBubbleView?.visibility = View.INVISIBLE
        animBubbleView = null
        bubbleAnimator?.cancel()
        bubbleAnimator = null
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val signInData = data[position]
        holder.itemView.setOnClickListener {
            if (position != RecyclerView.NO_POSITION) {
                listener?.onClick(it, position)
            }
        }
        // Holders are recycled, so the bubble is reset here and shown again only for an unclaimed
        // last item.
        holder.bubble.visibility = View.INVISIBLE
        // Hiding the right connector on the last item and the left one on the first leaves lines
        // only between neighbouring items.
        if (position == data.size - 1) {
            holder.rightLineView.visibility = View.INVISIBLE
        } else {
            holder.rightLineView.visibility = View.VISIBLE
        }
        if (position == 0) {
            holder.leftLineView.visibility = View.INVISIBLE
        } else {
            holder.leftLineView.visibility = View.VISIBLE
        }
        // 0 and 1: not yet claimed, 2: claimed, 3: expired
        when (signInData.status) {
            // The last item gets the gift icon with no text plus the animated bubble; other items
            // show the reward with the 元 suffix unless rewardType is 1, e.g. reward 50 with
            // rewardType 2 shows "50元".
            0 -> {
                if (position == data.size - 1) {
                    holder.signInTaskTextView.setBackgroundResource(R.drawable.ic_check_gift)
                    holder.signInTaskTextView.text = ""
                    holder.bubble.visibility = View.VISIBLE
                    holder.bubble.text = "全勤奖"
                    animBubbleView = holder.bubble
                    startAnimation()
                } else {
                    holder.signInTaskTextView.setBackgroundResource(R.drawable.ic_check_coins_can_get)
                    holder.signInTaskTextView.text = "${signInData.reward}${if (signInData.rewardType == 1) "" else "元"}"
                }
                // Inside this branch the status is 0, so the caption shows atTime followed by a
                // claim label, in black with no background.
                if (signInData.status == 0) {
                    holder.descTextView.text = "${signInData.atTime}领取"
                    holder.descTextView.setTextColor(Color.BLACK)
                    holder.descTextView.background = null
                } else {
                    holder.descTextView.text = "领取奖励"
                    holder.descTextView.setTextColor(Color.WHITE)
                    holder.descTextView.setBackgroundResource(R.drawable.shape_arc_rect_stroke_purple_2dp)
                }
            }
            // Icon handling matches status 0; here the caption takes the white claim label on the
            // purple outlined background.
            1 -> {
                if (position == data.size - 1) {
                    holder.signInTaskTextView.setBackgroundResource(R.drawable.ic_check_gift)
                    holder.signInTaskTextView.text = ""
                    holder.bubble.visibility = View.VISIBLE
                    holder.bubble.text = "全勤奖"
                    animBubbleView = holder.bubble
                    startAnimation()
                } else {
                    holder.signInTaskTextView.setBackgroundResource(R.drawable.ic_check_coins_can_get)
                    holder.signInTaskTextView.text = "${signInData.reward}${if (signInData.rewardType == 1) "" else "元"}"
                }
                if (signInData.status == 0) {
                    holder.descTextView.text = "${signInData.atTime}领取"
                    holder.descTextView.setTextColor(Color.BLACK)
                    holder.descTextView.background = null
                } else {
                    holder.descTextView.text = "领取奖励"
                    holder.descTextView.setTextColor(Color.WHITE)
                    holder.descTextView.setBackgroundResource(R.drawable.shape_arc_rect_stroke_purple_2dp)
                }
            }
            // Claimed: the last item shows the opened gift and the others the collected-coins
            // icon, both without text.
            2 -> {
                if (position == data.size - 1) {
                    holder.signInTaskTextView.setBackgroundResource(R.drawable.ic_check_gift_opened)
                    holder.signInTaskTextView.text = ""
                } else {
                    holder.signInTaskTextView.setBackgroundResource(R.drawable.ic_check_coins_got)
                    holder.signInTaskTextView.text = ""
                }
                holder.descTextView.text = "已领取"
                holder.descTextView.setTextColor(Color.BLACK)
                holder.descTextView.background = null
            }
            // Expired uses the same icon at every position, including the last item.
            3 -> {
                holder.signInTaskTextView.setBackgroundResource(R.drawable.ic_check_coins_expired)
                holder.signInTaskTextView.text = ""
                holder.descTextView.text = "已过期"
                holder.descTextView.setTextColor(Color.BLACK)
                holder.descTextView.background = null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sign_in, parent, false)
        // Width is (screen width − 45.32dp) / item count, truncated; e.g. 1080 px at density 3
        // gives (1080 − 135.96) / 7 ≈ 134 px each for seven items. This is not reached with an
        // empty list, since the item count is then 0.
        val layoutParams = LinearLayout.LayoutParams(((HBDisplayUtil.screenWidth(HBApplication.context) - HBDisplayUtil.dp2Px(HBApplication.context, 45.32F)) / data.size).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = layoutParams
        return ViewHolder(view)
    }

    /**
     * Looks up the five child views once per inflated item so that every later bind can reuse
     * them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bubble: TextView = itemView.findViewById(R.id.bubble)
        val signInTaskTextView: TextView = itemView.findViewById(R.id.signInTaskTextView)
        val rightLineView: View = itemView.findViewById(R.id.rightLineView)
        val leftLineView: View = itemView.findViewById(R.id.leftLineView)
        val descTextView: TextView = itemView.findViewById(R.id.descTextView)
    }
}
