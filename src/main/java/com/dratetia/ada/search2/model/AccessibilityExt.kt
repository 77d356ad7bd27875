/*
 * Accessibility helpers for views and contexts: they check whether touch exploration is on, send
 * spoken announcements and focus events, and mark views with a role, heading or non-clickable
 * state. The role helpers, the non-clickable helper and the heading helper below API 28 each
 * install an AccessibilityDelegateCompat. ViewCompat keeps one delegate per view, so calling two
 * of these on the same view leaves only the last one.
 */
package com.dratetia.ada.search2.model

import android.content.Context
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.dratetia.ada.search2.R

fun Context.isTalkBackEnabled(): Boolean {
    val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Touch exploration is the signal used here for a screen reader being active.
    return am.isTouchExplorationEnabled
}

internal fun Context.sendA11yEvent(text: String?) {
    val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // The check is needed because AccessibilityManager.sendAccessibilityEvent throws when
    // accessibility is off. In that case nothing is announced.
    if (am.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(text)
        am.sendAccessibilityEvent(event)
    }
}

internal fun View.sendA11yFocusEvent() {
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}

internal fun View.setA11yButtonRole() {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(v, info)
            info.roleDescription = context.resources.getString(R.string.ally_search_button)
        }
    })
}

internal fun View.setA11yHeading() {
    // API 28 added the heading attribute on View. Older versions set the same flag on the node
    // info through a delegate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        isAccessibilityHeading = true
    } else {
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isHeading = true
            }
        })
    }
}

internal fun View.setA11yNonClickable() {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        // Runs whenever the view fills an accessibility event. It turns off the view's real click
        // and long-click handling, not just how they are reported.
        override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
            host.isClickable = false
            host.isLongClickable = false
        }
    })
}

internal fun View.setA11yRole(role: String) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(v, info)
            info.roleDescription = role
        }
    })
}

/**
 * Delegates to the Context version, so the same enabled check applies.
 */
internal fun View.sendA11yEvent(text: String?) = context?.sendA11yEvent(text)
