/*
 * Moves accessibility focus to the first child of a view group when touch exploration is on. It
 * returns the group so calls can be chained.
 */
package com.dratetia.aquila.common.extensions

import android.content.Context
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo

fun ViewGroup.accessibilityFocusFirstItem(): ViewGroup {
    val accessibilityManager = this.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Only move focus when TalkBack (touch exploration) is active
    if (accessibilityManager.isTouchExplorationEnabled) {
        // Needs at least two children, so a group with a single child is left as it is.
        if (this.childCount > 1) {
                val child = this.getChildAt(0)
                // Makes the child focusable, gives it input focus and then accessibility focus,
                // and sends selection and focus events.
                child.isFocusable = true
                child.requestFocus()
                child.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
                child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    return this
}
