package com.dratetia.assessment.citeassessment.view

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * An accessibility delegate for headings.
 */
class HeadingAccessibilityDelegate
internal constructor() : AccessibilityDelegateCompat() {

    /**
     * Initializes the accessibility node info of the host view.
     * @param host host view
     * @param info accessible info object
     */
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        // The superclass fills in the default node info first; the extra setting is applied on top
        // of it.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isHeading = true
    }
}
