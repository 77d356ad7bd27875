/*
 * Moves screen-reader focus onto a view only while touch exploration is on. focusForAccessibility
 * makes the view focusable, then posts a runnable that sends a focus accessibility event after a
 * delay. isAccessibilityActive reports the same two-flag check.
 */
package com.melvivik.flashcards.lib.accessibility

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

object AccessibilityHelper {

    fun focusForAccessibility(context: Context, viewToFocus: View, delay: Long = 2000L, focusable: Boolean = true) {
        // Check if accessibility is active
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // Both flags must be true; with accessibility on but touch exploration off, nothing
        // changes and nothing is posted.
        if (accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
            // focusability
            viewToFocus.isFocusable = focusable
            viewToFocus.isFocusableInTouchMode = focusable
            // focused
            Handler().postDelayed(FocusRunnable(viewToFocus), delay)
        }
    }

    fun isAccessibilityActive(context: Context): Boolean {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return (accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled)
    }

    /**
     * run only announces TYPE_VIEW_FOCUSED; it does not request input focus.
     */
    private class FocusRunnable internal constructor(private val viewToFocus: View) : Runnable {
        override fun run() {
            viewToFocus.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}
