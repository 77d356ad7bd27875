/*
 * Fills a seven-column grid with 42 consecutive days, six full weeks starting on the Sunday on or
 * before the first of the calendar's month. Each cell is flagged when some task falls on that day.
 * The list and the month index then go to MonthAdapter, which also holds the date-select listener.
 */
package com.dratetia.ada.scheduledreadingview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.adapter.MonthAdapter
import com.dratetia.ada.scheduledreadingview.listeners.DateSelectListener
import com.dratetia.ada.scheduledreadingview.model.MonthViewItem
import com.dratetia.ada.scheduledreadingview.model.TaskItem
import com.dratetia.ada.scheduledreadingview.switchmap.isSameDay
import com.dratetia.ada.scheduledreadingview.switchmap.toTimeInMillis
import kotlinx.android.synthetic.main.month_view.view.*
import java.util.Calendar

class MonthView @JvmOverloads constructor(context: Context,
                                          attrs: AttributeSet? = null,
                                          defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var adapter: MonthAdapter? = null
    /**
     * Reused across calls: setMonth clears and refills it before handing it to the adapter.
     */
    private val monthItems: ArrayList<MonthViewItem> = arrayListOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.month_view, this, true)
        adapter = MonthAdapter()
        rvMonthView.layoutManager = GridLayoutManager(context, 7)
        rvMonthView.adapter = adapter
    }

    @SuppressLint("CheckResult")
    fun setMonth(calendar: Calendar, taskItems: ArrayList<TaskItem>, weekOrMonthItemClickListener: DateSelectListener) {
        adapter?.callback = weekOrMonthItemClickListener
        val taskDateList = taskItems.map {  it.date }
        monthItems.clear()
        val month = calendar[Calendar.MONTH]
        // Works on a clone so the caller's calendar is not moved.
        val monthCalendar: Calendar = calendar.clone() as Calendar
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1)
        // step back to the start of the week (Sunday) so the grid starts on a full week
        monthCalendar.add(
            Calendar.DAY_OF_MONTH, -(monthCalendar.get(Calendar.DAY_OF_WEEK) - 1)
        )
        // If the 1st is a Wednesday, DAY_OF_WEEK is 4, so the step above goes back 3 days to
        // Sunday; 42 cells cover any month, since a 31-day month starting on Saturday spans six
        // weeks.
        for (i in 0..41) {
            val stringDateValue = monthCalendar.toTimeInMillis("MMMM dd, yyyy")
            // A day is selected when its formatted date matches any task date through isSameDay.
            val isSelected = taskDateList.find { stringDateValue.isSameDay(it) } != null
            monthItems += MonthViewItem(monthCalendar.time, isSelected )
            monthCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        adapter?.setMonthItems(monthItems, month)
    }
}
