/*
 * A FrameLayout that shows a tab bar and puts one of three fragments (day, week or month) into a
 * container, all driven by one UTC Calendar field that holds the selected date. Selecting a tab
 * calls showFragment, which replaces the fragment under a single tag, records viewMode and calls
 * updateHeader. updateHeader refreshes the date text and the today button, then pushes the
 * calendar and the task list into whichever fragment holds that tag. The next, previous and today
 * clicks change the calendar and then call updateHeader. The week and month fragments report picks
 * back through onDateSelected, which either opens the day tab on that date or shifts the month.
 * The hosting context must be a FragmentActivity, because the cast at construction throws
 * otherwise.
 */
package com.dratetia.ada.scheduledreadingview.widget

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.listeners.DateSelectListener
import com.dratetia.ada.scheduledreadingview.listeners.ItemClickListener
import com.dratetia.ada.scheduledreadingview.model.DayViewRowItem
import com.dratetia.ada.scheduledreadingview.model.ExpandableItem
import com.dratetia.ada.scheduledreadingview.model.ExpandableItemListCollection
import com.dratetia.ada.scheduledreadingview.model.TaskItem
import com.dratetia.ada.scheduledreadingview.switchmap.applyIfNotEmpty
import com.dratetia.ada.scheduledreadingview.switchmap.formatDay
import com.dratetia.ada.scheduledreadingview.switchmap.formatDate
import com.dratetia.ada.scheduledreadingview.switchmap.formatMonth
import com.dratetia.ada.scheduledreadingview.switchmap.getCurrentDate
import com.dratetia.ada.scheduledreadingview.switchmap.getDateToDisplay
import com.dratetia.ada.scheduledreadingview.switchmap.getMonthField
import com.dratetia.ada.scheduledreadingview.switchmap.isSameDay
import com.dratetia.ada.scheduledreadingview.switchmap.setTodayActive
import com.dratetia.ada.scheduledreadingview.switchmap.setTodayInActive
import com.dratetia.ada.scheduledreadingview.switchmap.shiftCalendar
import com.dratetia.ada.scheduledreadingview.switchmap.toTimeInMillis
import com.dratetia.ada.scheduledreadingview.switchmap.updateCalendar
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * FrameLayout implementation to represent schedule layout that contains tabs to switch between
 * day, week and month views.
 *
 * @property activity activity context.
 * @property taskItems arrayList of list items.
 * @property calendar instance to hold calendar objects.
 *
 * @param mContext activity context.
 * @param attrs attribute set.
 * @param defStyleAttr default style attribute, not passed to the parent.
 */
class ScheduleReadingView @JvmOverloads constructor(
  mContext: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs), View.OnClickListener, DateSelectListener {

  /**
   * Throws ClassCastException during construction when the view is inflated with a context that is
   * not a FragmentActivity.
   */
  private val activity = context as FragmentActivity
  /**
   * Shared by all three views: the day view filters it through buildItems, while the week and
   * month fragments receive the whole list.
   */
  private var taskItems = arrayListOf<TaskItem>()
  /**
   * Stays false until the first tab selection finishes; after that, a tab selection resets the
   * calendar to now. The date-pick paths clear it so that the day tab opens on the picked date
   * rather than today.
   */
  private var ignoreTabSelect = false
  /**
   * One instance reused by every call to loadExpandableItems, which overwrites its contents, so
   * anyone holding it sees the most recently loaded day.
   */
  private val expandableItems = ExpandableItemListCollection()
  private var dayListener: ItemClickListener? = null
  /**
   * Holds the selected date; resetCalendar replaces the instance, while the shift and update
   * helpers change it in place.
   */
  private var calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
  /**
   * Mirrors the last fragment shown; header text, the unit of each step and the today comparison
   * all depend on it.
   */
  private var viewMode = VIEW_DAY /* default is day view */

  companion object {
    private const val VIEW_DAY = 0
    private const val VIEW_WEEK = 1
    private const val VIEW_MONTH = 2
    private const val TAG_FRAGMENT = "FRAGMENT"
  }

  init {
    inflate(context, R.layout.schedulereadingview, this)

    findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabSelected(tab: TabLayout.Tab) {
        // On the very first selection the flag is false, so the calendar is left as it is.
        if (ignoreTabSelect) {
          resetCalendar()
        }
        showFragment(tab.position)
        // Set after showing, so only later selections reset the date.
        ignoreTabSelect = true
      }

      override fun onTabReselected(tab: TabLayout.Tab) {}
      override fun onTabUnselected(tab: TabLayout.Tab) {}
    })

    findViewById<ImageView>(R.id.imgNext).setOnClickListener(this)
    findViewById<ImageView>(R.id.imgPrev).setOnClickListener(this)
    findViewById<TextView>(R.id.tvToDay).setOnClickListener(this)
  }

  /**
   * Convert [TaskItem] list to [ExpandableItem] lists.
   *
   * @param dateInMillis date to take the item.
   * @param list taskItems.
   * @return list of expandable items on same day.
   */
  private fun buildItems(dateInMillis: Long, list: ArrayList<TaskItem>?): ArrayList<ExpandableItem> {
    val expandableItems = arrayListOf<ExpandableItem>()
    // A null list skips the safe call, and the method returns an empty list.
    list?.applyIfNotEmpty { taskItems ->
      for (taskItem in taskItems) {
        // Sub-items are filtered against the same date through recursion, so a sub-task dated on
        // another day is dropped even when its parent matches.
        if (dateInMillis.isSameDay(taskItem.date)) {
          var expandableItem = ExpandableItem()
          // A fresh random id on every build, so ids differ each time the same day is reloaded.
          expandableItem.id = UUID.randomUUID().toString()
          expandableItem.title = taskItem.title
          expandableItem.urn = taskItem.urn
          expandableItem.isExcludedContent = false
          expandableItem.isExpanded = false
          expandableItem.isLastItem = false
          // Level and offset are 1 at every nesting depth, including sub-items.
          expandableItem.level = 1
          expandableItem.offset = 1
          expandableItem.isActive = false
          expandableItem.expandableSubItemList = buildItems(dateInMillis, taskItem.subTaskItem)
          expandableItems.add(expandableItem)
        }
      }
    }
    return expandableItems
  }

  /**
   * Get [ExpandableItemListCollection] of [dateInMillis] timeMillis.
   *
   * @param dateInMillis date to take the item.
   * @return [ExpandableItemListCollection] of same day.
   */
  private fun loadExpandableItems(dateInMillis: Long): ExpandableItemListCollection {
    expandableItems.levels = -1 /* Default level */
    expandableItems.expandableList = buildItems(dateInMillis, taskItems)
    return expandableItems
  }

  /**
   * Load fragment on the container view depending on view selection
   */
  private fun showFragment(viewMode: Int) {
    when (viewMode) {
      VIEW_DAY -> {
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()
        val fragment = DayViewFragment.newInstance(
          loadExpandableItems(calendar.toTimeInMillis("MMMM dd, yyyy")),
          getDayViewRowItem(), dayListener
        )
        // The shared tag is what lets updateHeader find whichever fragment is current.
        transaction.replace(R.id.container, fragment, TAG_FRAGMENT)
        this.viewMode = VIEW_DAY
        // Runs before commit, so the date text and the today button already follow the new
        // viewMode; the new fragment gets its data from newInstance.
        updateHeader()
        transaction.commit()
      }
      VIEW_WEEK -> {
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()
        val fragment = WeekViewFragment.newInstance(taskItemList = taskItems)
        fragment.setListener(this)
        transaction.replace(R.id.container, fragment, TAG_FRAGMENT)
        this.viewMode = VIEW_WEEK
        updateHeader()
        transaction.commit()
      }
      VIEW_MONTH -> {
        val fm = activity.supportFragmentManager
        val transaction = fm.beginTransaction()
        val fragment = MonthFragment.newInstance(taskItems)
        fragment.setListener(this)
        transaction.replace(R.id.container, fragment, TAG_FRAGMENT)
        this.viewMode = VIEW_MONTH
        updateHeader()
        transaction.commit()
      }
    }
  }

  /**
   * Update visibility of today button and change the visibility of day view.
   */
  private fun updateHeader() {
    val tvDate = findViewById<TextView>(R.id.tvDate)
    tvDate.text = calendar.getDateToDisplay(viewMode)
    updateTodayButton()
    // Each branch below refreshes content and sets arrow content descriptions only when the tagged
    // fragment's type matches viewMode.
    val f = activity.supportFragmentManager.findFragmentByTag(TAG_FRAGMENT)
    when (viewMode) {
      VIEW_DAY -> {
        if (f != null && f is DayViewFragment) {
          f.showRow(
            getDayViewRowItem(),
            loadExpandableItems(calendar.toTimeInMillis("MMMM dd, yyyy"))
          )
          findViewById<ImageView>(R.id.imgNext).contentDescription =
            context.getString(R.string.ada_nextDate)
          findViewById<ImageView>(R.id.imgPrev).contentDescription =
            context.getString(R.string.ada_previousDate)
        }
      }
      VIEW_WEEK -> {
        if (f != null && f is WeekViewFragment) {
          f.loadWeek(calendar, taskItems)
          findViewById<ImageView>(R.id.imgNext).contentDescription =
            context.getString(R.string.ada_nextWeek)
          findViewById<ImageView>(R.id.imgPrev).contentDescription =
            context.getString(R.string.ada_previousWeek)
        }
      }
      VIEW_MONTH -> {
        if (f != null && f is MonthFragment) {
          f.showTasks(calendar, taskItems)
          findViewById<ImageView>(R.id.imgNext).contentDescription =
            context.getString(R.string.ada_nextMonth)
          findViewById<ImageView>(R.id.imgPrev).contentDescription =
            context.getString(R.string.ada_previousMonth)
        }
      }
    }
  }

  private fun selectDate(date: Date) {
    val currentMonth = calendar.getMonthField()
    // When the month field is null, the difference is 0 and the date is treated as the current
    // month.
    val diff = if (currentMonth != null) {
      // MM is 1 to 12, so the 1 is taken off to match Calendar's 0-based month. For example, March
      // (03) seen from January (0) gives 3 - 1 - 0 = 2.
      // The year difference adds 12 months per year, so a spill-over day from another year counts correctly.
      (date.formatDate("yyyy").toInt() - calendar.get(Calendar.YEAR)) * 12 +
        date.formatDate("MM").toInt() - 1 - currentMonth
    } else {
      0
    }

    // A date in the shown month opens the day tab on it; a spill-over date from a neighbouring
    // month instead shifts the calendar by diff in the current view. For example, a February 2
    // cell seen from January gives diff 1, so the view moves to February.
    if (diff == 0) {
      calendar.updateCalendar(date)
      // Cleared so that onTabSelected keeps the date that was just set instead of resetting to
      // today.
      ignoreTabSelect = false
      val tab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)
      tab?.select()
    } else {
      calendar.shiftCalendar(viewMode, diff)
      updateHeader()
    }
  }

  private fun resetCalendar() {
    calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
  }

  private fun updateTodayButton() {
    // The today button is inactive only when the header text equals today's text in the same view
    // mode; in week or month view this means any date inside the current week or month.
    val currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getCurrentDate(viewMode)
    val tvDate = findViewById<TextView>(R.id.tvDate)
    if (currentDate == tvDate.text) {
      findViewById<TextView>(R.id.tvToDay).setTodayInActive()
    } else {
      findViewById<TextView>(R.id.tvToDay).setTodayActive()
    }
  }

  /**
   * Callback when a date is selected in the week or month view, switching to the day view.
   */
  override fun onDateSelected(timeInMillis: Long?) {
    // A null time is ignored.
    timeInMillis?.let {
      if (viewMode == VIEW_WEEK) {
        // A week-view pick goes straight to the day tab with no month check.
        calendar.timeInMillis = timeInMillis /* 0th tab of day view */
        ignoreTabSelect = false
        val tab = findViewById<TabLayout>(R.id.tab_layout).getTabAt(0)
        tab?.select()
      } else {
        // Month-view picks go through selectDate so that days from a neighbouring month shift the
        // month instead of opening the day view.
        val calenderInstance = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calenderInstance.timeInMillis = it
        selectDate(calenderInstance.time)
      }
    }
  }

  /**
   * Get day view row item for representing currently selected date.
   *
   * @return row item of the currently selected date.
   */
  fun getDayViewRowItem(): DayViewRowItem {
    // Builds a label such as "Monday, March" in the default locale, paired below with the
    // two-digit day.
    val dayOfDateWeekLabel = calendar.getDisplayName(
      Calendar.DAY_OF_WEEK, Calendar.LONG,
      Locale.getDefault()
    ) + ", " + calendar.formatMonth("MMMM")
    val date = calendar.formatDay("dd")
    val isCurrentDate = DateUtils.isToday(calendar.toTimeInMillis("MMMM dd, yyyy"))
    val timeMillis = calendar.toTimeInMillis("MMMM dd, yyyy")
    return DayViewRowItem(dayOfDateWeekLabel, date, isCurrentDate, timeMillis)
  }

  /**
   * Next and previous move one unit of the current view mode (day, week or month); today replaces
   * the calendar with the current instant. Each path then calls updateHeader.
   */
  override fun onClick(v: View?) {
    when {
      v == findViewById<ImageView>(R.id.imgNext) -> {
        calendar.shiftCalendar(viewMode, 1)
        updateHeader()
      }
      v == findViewById<ImageView>(R.id.imgPrev) -> {
        calendar.shiftCalendar(viewMode, -1)
        updateHeader()
      }
      v == findViewById<TextView>(R.id.tvToDay) -> {
        resetCalendar()
        updateHeader()
      }
    }
  }
}
