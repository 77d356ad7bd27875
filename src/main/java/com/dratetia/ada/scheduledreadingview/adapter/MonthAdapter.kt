/*
 * Shows month cells from a list that setMonthItems replaces wholesale. setMonthItems also sets the
 * single selectedIndex that every cell is bound with, then redraws all rows. A tap on a cell
 * reports that cell's date.time to the optional DateSelectListener.
 */
package com.dratetia.ada.scheduledreadingview.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.scheduledreadingview.listeners.DateSelectListener
import com.dratetia.ada.scheduledreadingview.model.MonthViewItem
import com.dratetia.ada.scheduledreadingview.widget.MonthViewItemView

class MonthAdapter : RecyclerView.Adapter<MonthAdapter.MonthViewHolder>() {

    var callback: DateSelectListener? = null
    private var monthViewItems = arrayListOf<MonthViewItem>()
    private var selectedIndex = 0

    /**
     * The given list is kept by reference, and the whole list is redrawn rather than a changed
     * range.
     */
    fun setMonthItems(monthViewItems: ArrayList<MonthViewItem>, selectedIndex: Int) {
        this.monthViewItems = monthViewItems
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    override fun getItemCount() = monthViewItems.size

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        holder.bind(monthViewItems[position], selectedIndex, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder =
        MonthViewHolder(MonthViewItemView(parent.context))

    inner class MonthViewHolder(private val monthItemView: MonthViewItemView) :
        RecyclerView.ViewHolder(monthItemView) {

        fun bind(monthViewItem: MonthViewItem, selectedIndex: Int, position: Int) {
            monthItemView.apply {
                bind(monthViewItem, selectedIndex)
                // The listener is replaced on each bind, so a recycled view reports the item it
                // currently shows. With a null callback the tap does nothing.
                setOnClickListener {
                    callback?.onDateSelected(monthViewItem.date.time)
                }
            }
        }
    }
}
