/*
 * Shows week rows from a nullable list that setWeekItems can swap in, after which all rows are
 * redrawn. Each row receives its WeekViewItem through setData. A tap reports that row's
 * dateInMillisec to the optional DateSelectListener.
 */
package com.dratetia.ada.scheduledreadingview.adapter

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.scheduledreadingview.listeners.DateSelectListener
import com.dratetia.ada.scheduledreadingview.model.WeekViewItem
import com.dratetia.ada.scheduledreadingview.widget.WeekItemView

class WeekAdapter(private var weekItems: ArrayList<WeekViewItem>?) : RecyclerView.Adapter<WeekAdapter.WeekViewHolder>() {

    var callback: DateSelectListener? = null

    fun setWeekItems(list: ArrayList<WeekViewItem>) {
        weekItems = list
        notifyDataSetChanged()
    }

    /**
     * A null list counts as zero rows, so no row is bound until a list is set.
     */
    override fun getItemCount() = weekItems?.size ?: 0

    override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
        weekItems?.let {
            holder.bind(it[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekViewHolder =
        WeekViewHolder(WeekItemView(parent.context).apply {
            // Each row is given full width and content height through ConstraintLayout params.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
        })


    inner class WeekViewHolder(private val weekItemView: WeekItemView) : RecyclerView.ViewHolder(weekItemView) {

        fun bind(weekViewItem: WeekViewItem) {
            weekItemView.apply {
                setData(weekViewItem)
                setOnClickListener {
                    // The reported value is null when the item has no dayViewRowItem. The tap does
                    // nothing when no callback is set.
                    callback?.onDateSelected(weekViewItem.dayViewRowItem?.dateInMillisec)
                }
            }

        }
    }
}
