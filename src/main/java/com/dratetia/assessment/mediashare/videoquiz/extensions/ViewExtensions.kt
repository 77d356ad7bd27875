package com.dratetia.assessment.mediashare.videoquiz.extensions

import android.view.View

/**
 * Sets the view VISIBLE when [show] is true, otherwise GONE.
 */
fun View.show(show: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no space in layout.
    visibility = if (show) View.VISIBLE else View.GONE
}

/**
 * Utility extension function for a View to convert DP units to pixel size.
 */
fun View.dpToPx(dp: Float): Float = context.dpToPx(dp)

/**
 * Utility extension function for a View to send an accessibility message
 * that will be spoken when accessibility is enabled.
 * @param message Message to speak
 */
fun View.sendAccessibilityAnnouncement(message: String?) =
    context?.sendAccessibilityAnnouncement(message)
