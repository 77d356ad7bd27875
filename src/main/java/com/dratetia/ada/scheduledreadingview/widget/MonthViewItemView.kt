/*
 * Draws one day cell of a month grid. bind shows the day as two digits, marks whether it falls in
 * the displayed month, highlights scheduled days of that month only, and marks today. Today's date
 * is read once when the view is constructed.
 */
package com.dratetia.ada.scheduledreadingview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.model.MonthViewItem
import com.dratetia.ada.scheduledreadingview.switchmap.invisibleViews
import com.dratetia.ada.scheduledreadingview.switchmap.setActiveDate
import com.dratetia.ada.scheduledreadingview.switchmap.setActiveMonthDate
import com.dratetia.ada.scheduledreadingview.switchmap.showViews
import kotlinx.android.synthetic.main.month_view_item.view.*
import java.util.Calendar

class MonthViewItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * These are fixed in init, so a view kept past midnight still compares against the day it was
     * created.
     */
    private var todayMonth: Int = 0
    private var todayYear: Int = 0
    private var todayDay: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.month_view_item, this, true)
        val calendar = Calendar.getInstance()
        todayDay = calendar.get(Calendar.DAY_OF_MONTH)
        todayMonth = calendar.get(Calendar.MONTH)
        todayYear = calendar.get(Calendar.YEAR)
    }

    /**
     * month uses Calendar's zero-based numbering, matching mMonth below.
     */
    fun bind(monthViewItem: MonthViewItem, month: Int) {
        val calendar = Calendar.getInstance()
        calendar.time = monthViewItem.date
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val mMonth = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)


        // Pads single digits, e.g. day 7 shows as "07".
        tvMonthViewItemDayLabel.text = String.format("%02d", day)

        // Days from neighbouring months never get the event highlight, even if scheduled.
        if (month == mMonth) {
            tvMonthViewItemDayLabel.setActiveMonthDate(true)
            // isScheduledDate is compared with true.
            if (monthViewItem.isScheduledDate == true)
                showViews(ivMonthViewItemEventHighLight)
            else
                invisibleViews(ivMonthViewItemEventHighLight)
        } else {
            tvMonthViewItemDayLabel.setActiveMonthDate(false)
            invisibleViews(ivMonthViewItemEventHighLight)
        }

        // All three parts must match, so the same day number in another month or year is not
        // marked as today.
        tvMonthViewItemDayLabel.setActiveDate(todayMonth == mMonth && todayYear == year && todayDay == day)
    }
}
