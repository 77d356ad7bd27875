package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class HeadingAccessibilityDelegate(private val heading: Boolean) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        // The heading flag is set before the super call.
        info.setHeading(heading)
        super.onInitializeAccessibilityNodeInfo(host, info)
    }
}
