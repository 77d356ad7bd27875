package com.melvivik.vegareader.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats epoch milliseconds for log lines, e.g. the next scheduled annotation sync.
 */
object DateFormatter {
    fun pattern(): String = "yyyy-MM-dd HH:mm:ss"

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe. It uses
     * the device's locale and default time zone.
     */
    fun format(timeMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
}
