/*
 * Binds a list of daily tasks to rows that show a name, a progress bar and fraction, a reward in
 * coins or money, and an action label chosen by status. Only the action label reacts to taps,
 * passing the bound position to listener.
 */
package com.welvimex.guessmusic.modules.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.common.OnItemClickListener

class DailyTaskAdapter(
    val data: List<DailyTaskData>
) : RecyclerView.Adapter<DailyTaskAdapter.NormalViewHolder>() {

    var listener: OnItemClickListener? = null

    class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val taskImageView: ImageView = itemView.findViewById(R.id.taskImageView)
        val taskNameTextView: TextView = itemView.findViewById(R.id.taskNameTextView)
        val taskProgressBar: ProgressBar = itemView.findViewById(R.id.taskProgressBar)
        val taskProgressTextView: TextView = itemView.findViewById(R.id.taskProgressTextView)
        val rewardImageView: ImageView = itemView.findViewById(R.id.rewardImageView)
        val rewardTextView: TextView = itemView.findViewById(R.id.rewardTextView)
        val taskActionTextView: TextView = itemView.findViewById(R.id.taskActionTextView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: NormalViewHolder, position: Int) {
        val currDailyTaskData = data[position]

        holder.taskActionTextView.setOnClickListener {
            // position is the one captured at bind time; -1 matches RecyclerView.NO_POSITION.
            if (position != -1) {
                listener?.onClick(it, position)
            }
        }

        holder.taskNameTextView.text = currDailyTaskData.title
        // Progress is a truncated percentage. For example, 3 of 5 gives 0.6 * 100 = 60; the float
        // conversion keeps integer division from making it 0.
        holder.taskProgressBar.progress =
            (currDailyTaskData.downMusicNum.toFloat() / currDailyTaskData.upMusicNum * 100).toInt()
        holder.taskProgressTextView.text =
            "${currDailyTaskData.downMusicNum}/${currDailyTaskData.upMusicNum}"

        // rewardType 1 means coins, shown as a bare number. Any other value is shown as money with
        // a 元 suffix, for example 5元.
        if (currDailyTaskData.rewardType == 1) {
            holder.rewardImageView.setImageResource(R.drawable.ic_me_coins)
            holder.rewardTextView.text = currDailyTaskData.reward.toString()
        } else {
            holder.rewardImageView.setImageResource(R.drawable.ic_money)
            holder.rewardTextView.text = "${currDailyTaskData.reward}元"
        }

        // Status 0 shows 未完成 and status 2 shows 已領取-style 已领取, both with the light blue outline.
        // Status 1 shows 领取奖励 with the purple outline.
        when (currDailyTaskData.status) {
            0 -> {
                holder.taskActionTextView.text = "未完成"
                holder.taskActionTextView.setBackgroundResource(R.drawable.shape_arc_rect_stroke_light_blue_6dp)
            }
            1 -> {
                holder.taskActionTextView.text = "领取奖励"
                holder.taskActionTextView.setBackgroundResource(R.drawable.shape_arc_rect_stroke_purple_6dp)
            }
            2 -> {
                holder.taskActionTextView.text = "已领取"
                holder.taskActionTextView.setBackgroundResource(R.drawable.shape_arc_rect_stroke_light_blue_6dp)
            }
        }
    }

    /**
     * Inflated against the parent but not attached, so the row gets the RecyclerView's layout
     * params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_daily_task, parent, false)
        return NormalViewHolder(itemView)
    }
}
