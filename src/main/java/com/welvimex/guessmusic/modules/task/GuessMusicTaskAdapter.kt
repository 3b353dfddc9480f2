/*
 * Binds a fixed list of guess-music task rows to RecyclerView items, showing title, download
 * progress, reward and a status button. onCreateViewHolder inflates the row layout, and
 * NormalViewHolder looks up its views once. onBindViewHolder then fills them for each position.
 * Clicks on the action text go, with the row position, to an optional listener that callers set
 * after construction.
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

class GuessMusicTaskAdapter(val data: List<GuessMusicTaskData>): RecyclerView.Adapter<GuessMusicTaskAdapter.NormalViewHolder>() {

    /**
     * Null until assigned; while it is null, action clicks do nothing.
     */
    var listener: OnItemClickListener? = null


    override fun getItemCount(): Int {
       return data.size

    }

    override fun onBindViewHolder(holder: NormalViewHolder, position: Int) {

        val rowData = data.get(position)

        // The listener gets the position captured when this row was bound.
        holder.taskActionTextView.setOnClickListener {
            if (position != RecyclerView.NO_POSITION) {
                // 触发位置相关的事件
                listener?.onClick(it, position)
            }
        }

      
       holder.taskNameTextView.text = rowData.title
       // Float division keeps the fractions that integer division would drop: 3 of 4 gives 0.75,
       // times 100, so progress is 75. With upMusicNum 0 the quotient is NaN or infinity, which
       // toInt turns into 0 or Int.MAX_VALUE.
       holder.taskProgressBar.progress =( (rowData.downMusicNum.toFloat()/rowData.upMusicNum.toFloat())*100f).toInt()
       holder.taskProgressTextView.text = "${rowData.downMusicNum}/${rowData.upMusicNum}"
        // Type 1 shows the coin icon and the raw reward; any other type shows the money icon with
        // 元 appended.
        if(rowData.rewardType == 1){
            holder.rewardImageView.setImageResource(R.drawable.ic_me_coins)
            holder.rewardTextView.text = rowData.reward
        }else{
            holder.rewardImageView.setImageResource(R.drawable.ic_money)
            holder.rewardTextView.text = rowData.reward+"元"
        }

        // Statuses other than 0, 1 or 2 keep the text and background from the holder's previous
        // binding.
        when (rowData.status) {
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



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalViewHolder {

        // attachToRoot is false because the RecyclerView attaches the item itself; parent still
        // supplies the layout params.
        val headerView = LayoutInflater.from(parent.context).inflate(R.layout.item_guess_music_task,parent,false)
        return NormalViewHolder(headerView)

    }

    open class BaseViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        
    }
    class NormalViewHolder(itemView: View): BaseViewHolder(itemView){
       val taskNameTextView: TextView = itemView.findViewById(R.id.taskNameTextView)
       val taskProgressBar: ProgressBar = itemView.findViewById(R.id.taskProgressBar)
       val taskProgressTextView: TextView = itemView.findViewById(R.id.taskProgressTextView)
       val rewardImageView: ImageView = itemView.findViewById(R.id.rewardImageView)
       val rewardTextView: TextView = itemView.findViewById(R.id.rewardTextView)
       val taskActionTextView: TextView = itemView.findViewById(R.id.taskActionTextView)
    }


}
