/*
 * Handles a tap on the clear-all button. It first runs the history view's onClearAll callback,
 * then sends an announcement event carrying the cleared-history string.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import com.dratetia.ada.search2.R

internal class ClearAllClickListener(
    private val clearAllButton: TextView,
    private val historyView: SearchHistoryView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        historyView.onClearAll?.invoke()
        // Announce the cleared history to accessibility services
        val context = clearAllButton.context
        val announcement = clearAllButton.resources.getString(R.string.ally_clear_search_announcement)
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // With accessibility off, the event is skipped, so the callback still runs but nothing is
        // announced.
        if (manager.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(announcement)
            manager.sendAccessibilityEvent(event)
        }
    }
}
