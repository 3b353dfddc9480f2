/*
 * Lays out a horizontal row of breakthrough stages, splitting the width evenly between the items.
 * Each stage is drawn from its status code and from whether it is the last (boss) item. The
 * current stage, or an unfinished boss stage, shows a bubble that bobs up and down. Only one
 * bubble animates at a time, since each bind that needs one replaces animBubbleView and restarts
 * the single shared animator. Item clicks go to listener with the bound position, and
 * cancelAnimation hides the bubble and stops the animator.
 */
package com.welvimex.guessmusic.modules.task

import android.animation.ValueAnimator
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

class BreakthroughAdapter(
    val data: List<BreakthroughData>
) : RecyclerView.Adapter<BreakthroughAdapter.ViewHolder>() {

    var listener: OnItemClickListener? = null
    /**
     * Must be set before items are created, because each item is this width divided by data.size
     * and 0 gives zero-width items. For example, 1000 px over 5 stages gives 200 px each.
     */
    var recyclerViewWidth = 0
    /**
     * The bubble that the running animator moves. A later bind that needs an animated bubble
     * replaces it, and the earlier bubble is left wherever it stopped.
     */
    private var animBubbleView: View? = null
    private var bubbleAnimator: ValueAnimator? = null

    /**
     * Each call cancels the previous animator before replacing it. The bubble bobs 0 to 2dp and
     * back every 800 ms, indefinitely.
     */
    private fun startAnimation() {
        bubbleAnimator?.cancel()
        bubbleAnimator = ValueAnimator.ofFloat(
            0f,
            HBDisplayUtil.dp2Px(HBApplication.context, 2f).toFloat()
        ).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 800L
            addUpdateListener {
                // Null after cancelAnimation, in which case the frames move nothing.
                animBubbleView?.apply {
                    translationY = it.animatedValue as Float
                }
            }
            start()
        }
    }

    /**
     * Hides the animated bubble and drops both references, so nothing moves until a later bind
     * starts a new animation.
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

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bubble: TextView = itemView.findViewById(R.id.bubble)
        val breakthroughTextView: TextView = itemView.findViewById(R.id.breakthroughTextView)
        val rightLineView: View = itemView.findViewById(R.id.rightLineView)
        val breakthroughDescTextView: TextView = itemView.findViewById(R.id.signDescTextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currBreakthroughData = data[position]

        holder.itemView.setOnClickListener {
            // -1 is the value of RecyclerView.NO_POSITION. The position used is the one captured
            // when the row was bound.
            if (position != -1) {
                listener?.onClick(it, position)
            }
        }
        // Hidden by default because a recycled holder may still show a bubble from an earlier
        // stage; only the animated cases below show it again.
        holder.bubble.visibility = View.INVISIBLE

        // The last item has no connector to its right.
        if (position == data.size - 1) {
            holder.rightLineView.visibility = View.INVISIBLE
        } else {
            holder.rightLineView.visibility = View.VISIBLE
        }

        // 0：已完成，1：未完成，且可以领奖，2：未完成，且不可以领奖
        if (currBreakthroughData.status == 0) {
            // 已完成
            if (position == data.size - 1) {
                // boss战
                holder.breakthroughTextView.setBackgroundResource(R.drawable.ic_check_gift_opened)
            } else {
                holder.breakthroughTextView.setBackgroundResource(R.drawable.ic_check_coins_got)
                holder.breakthroughTextView.text = ""

                holder.rightLineView.setBackgroundResource(R.drawable.shape_arc_rect_orange_2dp)
            }
            holder.breakthroughDescTextView.text = "已过关"
            holder.breakthroughDescTextView.setTextColor(
                HBApplication.context.resources.getColor(
                    R.color.text_color_666666
                )
            )
        } else if (currBreakthroughData.status == 1) {
            // 当前关卡
            holder.bubble.visibility = View.VISIBLE
            // Shows the stage reward, for example "+50" for 50 coins.
            holder.bubble.text = "+${currBreakthroughData.coins}"
            // Taking over animBubbleView before startAnimation makes this bubble the one the
            // shared animator moves.
            animBubbleView = holder.bubble
            startAnimation()

            holder.breakthroughTextView.setBackgroundResource(R.drawable.ic_check_video)
            holder.breakthroughTextView.text = ""

            holder.rightLineView.setBackgroundResource(R.drawable.shape_arc_rect_purple_2dp)
            holder.breakthroughDescTextView.text = "当前关卡"
            holder.breakthroughDescTextView.setTextColor(
                HBApplication.context.resources.getColor(
                    R.color.text_color_333333
                )
            )
        } else {
            // 未完成关卡
            if (position == data.size - 1) {
                // An unfinished boss stage animates its gift bubble too. When the current stage is
                // also bound, both use the one animator and the later bind wins.
                holder.bubble.visibility = View.VISIBLE
                holder.bubble.text = "惊喜大礼"
                animBubbleView = holder.bubble
                startAnimation()

                // boss战
                holder.breakthroughTextView.setBackgroundResource(R.drawable.ic_check_gift)
                holder.breakthroughTextView.text = ""
                holder.breakthroughDescTextView.text = "BOSS战"
                holder.breakthroughDescTextView.setTextColor(
                    HBApplication.context.resources.getColor(
                        R.color.text_color_333333
                    )
                )
            } else {
                holder.breakthroughTextView.setBackgroundResource(R.drawable.ic_check_coins_can_get)
                holder.breakthroughTextView.text = currBreakthroughData.coins.toString()

                holder.rightLineView.setBackgroundResource(R.drawable.shape_arc_rect_purple_2dp)
                holder.breakthroughDescTextView.text = "第${currBreakthroughData.checkPoint}关"
                holder.breakthroughDescTextView.setTextColor(
                    HBApplication.context.resources.getColor(
                        R.color.text_color_333333
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_breakthrough, parent, false)
        // Every item gets the same share of the width and the full height of the row.
        val lp = LinearLayout.LayoutParams(recyclerViewWidth / data.size, LinearLayout.LayoutParams.MATCH_PARENT)
        itemView.layoutParams = lp
        return ViewHolder(itemView)
    }
}
