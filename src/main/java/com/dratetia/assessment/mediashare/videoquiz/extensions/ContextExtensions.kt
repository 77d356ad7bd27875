package com.dratetia.assessment.mediashare.videoquiz.extensions

import android.content.Context
import android.util.TypedValue
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Converts density-independent pixels using the current display density, so 8dp gives 16px at a
 * density of 2.0; the result is fractional and callers truncate it.
 */
fun Context.dpToPx(dp: Float): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    dp,
    resources.displayMetrics
)

/**
 * Utility method that sends an accessibility announcement, if accessibility
 * is enabled on the device
 * @param message Announcement message string for TalkBack to speak
 */
fun Context.sendAccessibilityAnnouncement(message: String?) {
    val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE)
            as AccessibilityManager
    // Nothing is built or sent when no accessibility service is running.
    if (accessibilityManager.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        // A null message is still added to the event text as a null entry.
        event.text.add(message)
        accessibilityManager.sendAccessibilityEvent(event)
    }
}
