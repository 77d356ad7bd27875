/*
 * Marks the accessibility node of the view it is attached to as a heading, so screen readers can
 * announce it as one.
 */
package com.dratetia.ada.notebook.ui.widget

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class HeadingAccessibilityDelegate internal constructor() : AccessibilityDelegateCompat()
{
    override fun onInitializeAccessibilityNodeInfo(host: View,
                                                   info: AccessibilityNodeInfoCompat)
    {
        // The default setup runs first, so the heading flag is added on top of it.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isHeading = true
    }
}
