/*
 * Marks the host view as a heading, so screen readers can jump to it. Every other node property
 * keeps the default delegate's values.
 */
package com.dratetia.ada.notebook.common

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class HeadingAccessibilityDelegate(): AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.apply {
            isHeading = true
        }
    }
}
