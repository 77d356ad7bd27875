/*
 * Display helpers for notes: formats a timestamp with a pattern and locale, picks a format by
 * whether the date is today, and tests whether a Note holds content.
 */
package com.dratetia.ada.notebook.model

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Locale

fun formatDate(date: Long, dateFormat: String, locale: Locale = Locale.getDefault()): String {
    val sdf = SimpleDateFormat(dateFormat, locale)
    return sdf.format(date)
}

fun formatDateForNotes(date: Long): String {
    return when (DateUtils.isToday(date)) {
        true -> {
            // Today's timestamps show only the upper-cased 12-hour time, such as "03:05 PM".
            formatDate(date, "hh:mm aa").toUpperCase(Locale.getDefault())
        }
        false -> {
            formatDate(date, "MMM dd, yyyy")
        }
    }
}

/**
 * With an editable title, a note is empty when it has no comment and its title is null, of zero
 * length, or "Untitled" in any case. Otherwise it is empty when it has no comment and its
 * highlight list is null, so an empty list still counts as content.
 */
fun Note.isEmpty(): Boolean {
    return if (titleEditable) {
        val isTitleEmpty = title == null || title!!.isEmpty() || (title ?: "null").equals("Untitled", true)
        val isCommentEmpty = note == null || note!!.isEmpty()
        isCommentEmpty && isTitleEmpty
    } else {
        val isCommentEmpty = note == null || note!!.isEmpty()
        isCommentEmpty && highlightContent == null
    }
}
