package com.dratetia.ada.scheduledreadingview.switchmap

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

// Function to format the date based on the current month view mode and the calendar instance.
// View modes: 0 = day, 1 = week, 2 = month.
fun Calendar.getCurrentDate(monthView: Int): String {
    val calendar = this
    return when (monthView) {
        0 -> {
            calendar.formatDay("MMMM dd, yyyy")
        }
        1 -> {
            formatWeekRange(calendar)
        }
        2 -> {
            calendar.formatMonth("MMMM, yyyy")
        }
        else -> ""
    }
}

/**
 * Same mapping as getCurrentDate: 0 day, 1 week, 2 month, anything else gives an empty string.
 */
fun Calendar.getDateToDisplay(monthView: Int): String {
    val calendar = this

    return when (monthView) {
        0 -> {
            calendar.formatDay("MMMM dd, yyyy")
        }
        1 -> {
            formatWeekRange(calendar)
        }
        2 -> {
            calendar.formatMonth("MMMM, yyyy")
        }
        else -> ""
    }
}

fun Calendar.formatDay(formatForDay: String): String {
    val format = createSimpleDateFormat(formatForDay)
    return format.format(this.time)
}

fun Calendar.getMonthField(): Int? {
    return this.get(Calendar.MONTH)
}

fun Calendar.formatMonth(formatForMonth: String): String {
    val format = createSimpleDateFormat(formatForMonth)
    return format.format(this.time)
}

/**
 * Formats the provided date in the specified format.
 *
 * @param date   Input date.
 * @param format Format in which date is to be formatted.
 * @return Date in the specified format.
 */
fun Date.formatDate(format: String): String {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    return formatter.format(this)
}

private fun createSimpleDateFormat(pattern: String): SimpleDateFormat {
    return SimpleDateFormat(pattern, Locale.getDefault())
}

/**
 * Converts the given calendar and the pattern to time in milliseconds.
 *
 * @param calendar The calendar to be used to format.
 * @param pattern  The pattern to format the calendar.
 * @return The time in milliseconds.
 */
fun Calendar.toTimeInMillis(pattern: String): Long {
    // Works on a clone so the caller's calendar is never changed by formatting.
    val currentDayCalendar = this.clone() as Calendar
    val formattedDate = currentDayCalendar.formatDay(pattern)
    val simpleDateFormat = createSimpleDateFormat(pattern)
    // Formatting then parsing with the same pattern drops every field the pattern lacks, so with
    // "MMMM dd, yyyy" the result is midnight of that day in the default time zone.
    val date = simpleDateFormat.parse(formattedDate)
    return date.time
}

/**
 * Get the date range of the current week.
 *
 * @param calendar Calendar instance whose date should be formatted.
 * @return Date range for the week.
 */
fun formatWeekRange(calendar: Calendar): String {
    // Cloning so the given calendar is not modified
    val calendarClone = calendar.clone() as Calendar
    // Set calendar to first day of the week.
    calendarClone.add(Calendar.DAY_OF_MONTH, calendarClone.getActualMinimum(Calendar.DAY_OF_WEEK) - calendarClone[Calendar.DAY_OF_WEEK])
    val startDate = calendarClone.time

    // Set calendar to last day of the week.
    calendarClone.add(Calendar.DAY_OF_MONTH, 6)
    val endDate = calendarClone.time
    val firstDateFormatter = createSimpleDateFormat("MMMM dd ")
    val lastDateFormatter = createSimpleDateFormat("- dd")
    // The end shows only its day number, so a week crossing into a new month reads like "March 30
    // - 05".
    return firstDateFormatter.format(startDate) + " " + lastDateFormatter.format(endDate)
}

/**
 * Both times are read in the default time zone, so two instants count as the same day only on
 * local calendar dates.
 */
fun Long.isSameDay(currentDateInMillisec: Long): Boolean {
    val selectedDate = this
    val currentDate = Calendar.getInstance()
    val selectedCalendarDate = Calendar.getInstance()
    currentDate.timeInMillis = selectedDate
    selectedCalendarDate.timeInMillis = currentDateInMillisec
    // Check for same day.
    val sameDay = currentDate[Calendar.DAY_OF_YEAR] == selectedCalendarDate[Calendar.DAY_OF_YEAR]
    val sameYear = currentDate[Calendar.YEAR] == selectedCalendarDate[Calendar.YEAR]
    return sameDay && sameYear
}

/**
 * View modes map to fields as 0 day, 1 week, 2 month; unknown modes move by days. A negative
 * incrementBy moves back. The calendar is changed in place.
 */
fun Calendar.shiftCalendar(monthView: Int, incrementBy: Int) {
    val monthViewType = when (monthView) {
        0 -> Calendar.DAY_OF_MONTH
        1 -> Calendar.WEEK_OF_MONTH
        2 -> Calendar.MONTH
        else -> Calendar.DAY_OF_MONTH
    }
    this.add(monthViewType, incrementBy)
}

fun Calendar.updateCalendar(timeToDisplay: Date) {
    return this.setTime(timeToDisplay)
}
