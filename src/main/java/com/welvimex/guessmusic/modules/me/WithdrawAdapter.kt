package com.welvimex.guessmusic.modules.me

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.common.OnItemClickListener

/**
 * Single-choice list of withdrawal amounts. Items are sized so three fit across the screen.
 * selectedPosition starts at 0, so the first item is preselected and getSelectedWithdrawData needs
 * a non-empty list. A tap reports to the listener, records the new selection and rebinds every
 * item, and binding styles each item by whether it is selected.
 */
class WithdrawAdapter(private val data: List<WithdrawData>) : RecyclerView.Adapter<WithdrawAdapter.ViewHolder>() {
    private var selectedPosition = 0
    private var listener: OnItemClickListener? = null

    fun getSelectedWithdrawData(): WithdrawData = data[selectedPosition]

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: View = itemView.findViewById(R.id.contentView)
        val labelTextView: TextView = itemView.findViewById(R.id.labelTextView)
        val cashTextView: TextView = itemView.findViewById(R.id.cashTextView)
        val selectedIndicator: ImageView = itemView.findViewById(R.id.selectedIndicator)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_withdraw, parent, false)
        // Splits the screen width minus 49.32dp into thirds. For example, on a 1080px screen at
        // density 3, (1080 − 147.96) / 3 = 310.68, truncated to 310px wide, and 62.33dp becomes
        // 186px tall.
        val itemWidth = ((HBDisplayUtil.screenWidth(HBApplication.context) - HBDisplayUtil.dp2Px(HBApplication.context, 49.32F)) / 3).toInt()
        root.layoutParams = ViewGroup.LayoutParams(
            itemWidth, HBDisplayUtil.dp2Px(HBApplication.context, 62.33F).toInt()
        )
        return ViewHolder(root)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The listener is called before selectedPosition changes, so getSelectedWithdrawData
        // inside onClick still returns the previous choice.
        holder.itemView.setOnClickListener { view ->
            if (position != RecyclerView.NO_POSITION) {
                listener?.onClick(view, position)
                selectedPosition = position
                // Rebinding all items is what clears the old item's highlight, since only the bind
                // code sets colours and the indicator.
                notifyDataSetChanged()
            }

        }
        val item = data[position]
        holder.cashTextView.text = "${item.cash}元"
        // The selected item gets white text, a purple stroke and a visible indicator. The others
        // get black text and an orange stroke, and INVISIBLE keeps the indicator's space so sizes
        // stay equal.
        if (selectedPosition == position) {
            holder.cashTextView.setTextColor(Color.WHITE)
            holder.contentView.setBackgroundResource(R.drawable.shape_arc_rect_stroke_purple_6dp)
            holder.selectedIndicator.visibility = View.VISIBLE
        } else {
            holder.cashTextView.setTextColor(Color.BLACK)
            holder.contentView.setBackgroundResource(R.drawable.shape_arc_rect_stroke_orange_6dp)

            holder.selectedIndicator.visibility = View.INVISIBLE
        }
        // Only the value 1 shows the label; every other value hides it.
        if (item.isOnce == 1) {
            holder.labelTextView.visibility = View.VISIBLE
        } else {
            holder.labelTextView.visibility = View.INVISIBLE
        }
    }
}
