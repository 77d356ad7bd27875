package com.dratetia.ada.scheduledreadingview.widget

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.adapter.WeekAdapter
import com.dratetia.ada.scheduledreadingview.listeners.DateSelectListener
import com.dratetia.ada.scheduledreadingview.model.DayViewRowItem
import com.dratetia.ada.scheduledreadingview.model.TaskItem
import com.dratetia.ada.scheduledreadingview.model.WeekViewItem
import com.dratetia.ada.scheduledreadingview.switchmap.applyIfNotEmpty
import com.dratetia.ada.scheduledreadingview.switchmap.formatDay
import com.dratetia.ada.scheduledreadingview.switchmap.formatMonth
import com.dratetia.ada.scheduledreadingview.switchmap.isSameDay
import com.dratetia.ada.scheduledreadingview.switchmap.toTimeInMillis
import java.util.Calendar
import java.util.Locale

class WeekView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

  /**
   * Starts with no listener; updateWeek sets the callback before the items are set.
   */
  private val adapter = WeekAdapter(null)

  init {
    LayoutInflater.from(getContext()).inflate(R.layout.week_view, this, true)
    val rvWeekItem = findViewById<RecyclerView>(R.id.rvWeekItem)
    rvWeekItem.layoutManager = LinearLayoutManager(context)
    rvWeekItem.adapter = adapter
  }

  /**
   * Method that build [WeekViewItem] list from the passed calendar object by filtering [TaskItem]
   * list with date and filter for the same.
   *
   * @param calendar calendar object of the week to build.
   * @param taskItems assignment list.
   * @return returns the build [WeekViewItem] list for the passed date.
   */
  private fun buildWeekItems(
    calendar: Calendar,
    taskItems: ArrayList<TaskItem>
  ): ArrayList<WeekViewItem> {
    // Works on a clone so that moving through the week does not move the caller's calendar.
    val calendarClone = calendar.clone() as Calendar
    // Moves to the first day of the calendar's week (DAY_OF_WEEK minimum, Sunday) within the
    // current week, so the seven rows run Sunday to Saturday.
    calendarClone.add(
      Calendar.DAY_OF_MONTH,
      calendarClone.getActualMinimum(Calendar.DAY_OF_WEEK) - calendarClone.get(Calendar.DAY_OF_WEEK)
    )
    val weekViewItems = arrayListOf<WeekViewItem>()
    repeat(7) {
      val dayOfDateWeekLabel = calendarClone.getDisplayName(
        Calendar.DAY_OF_WEEK, Calendar.LONG,
        Locale.getDefault()
      ) + ", " + calendarClone.formatMonth("MMMM")
      val date = calendarClone.formatDay("dd")
      val isCurrentDate = DateUtils.isToday(calendarClone.toTimeInMillis("MMMM dd, yyyy"))
      val dayViewRowItem = DayViewRowItem(
        dayOfDateWeekLabel, date, isCurrentDate,
        calendarClone.timeInMillis
      )
      val weekViewItem = WeekViewItem()
      weekViewItem.dayViewRowItem = dayViewRowItem

      taskItems.applyIfNotEmpty { list ->
        val taskTitles = arrayListOf<String>()
        val dayTimeInMillis = calendarClone.toTimeInMillis("MMMM dd, yyyy")
        for (taskItem in list) {
          if (dayTimeInMillis.isSameDay(taskItem.date)) {
            taskTitles.add(taskItem.title)
          }
        }
        // Only a non-empty title list marks the day as having chapters, which relies on
        // applyIfNotEmpty skipping empty lists; otherwise isChapterAvailable keeps its default.
        taskTitles.applyIfNotEmpty { collection: ArrayList<String> ->
          weekViewItem.isChapterAvailable = true
          weekViewItem.chapterTitles = collection
        }
      }

      weekViewItems.add(weekViewItem)
      // Adding by DAY_OF_MONTH rolls over month and year ends, so a week spanning two months stays
      // continuous.
      calendarClone.add(Calendar.DAY_OF_MONTH, 1)
    }
    return weekViewItems
  }

  /**
   * Method that update the [WeekView] object with the passed [calendar] object
   * and [taskItemList].
   *
   * @param calendar calendar object of the week to show.
   * @param taskItemList assignment items.
   * @param weekOrMonthItemClickListener listener notified when a day is selected.
   */
  fun updateWeek(
    calendar: Calendar,
    taskItemList: ArrayList<TaskItem>,
    weekOrMonthItemClickListener: DateSelectListener
  ) {
    adapter.callback = weekOrMonthItemClickListener
    // The callback is assigned first so that items shown by this assignment already report to the
    // new listener.
    adapter.setWeekItems(buildWeekItems(calendar, taskItemList))
  }

}
