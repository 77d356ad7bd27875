/*
 * Marks the host view's accessibility node as a heading once the default node info is filled in.
 */
package com.dratetia.assessment.tdxassessment.view

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** Marks the view as a heading for accessibility services. */
internal class HeadingDelegate : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfoCompat?) {
        // This runs first so that the heading flag is set on top of the default node fields.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info?.isHeading = true
    }
}
