package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class HeadingAccessibilityDelegate(private val heading: Boolean) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        // The heading flag is set after the super call, which fills in the view's own flag.
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.setHeading(heading)
    }
}
