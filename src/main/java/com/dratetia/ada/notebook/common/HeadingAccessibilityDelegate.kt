package com.dratetia.ada.notebook.common

import android.view.View

import androidx.core.g.a
import androidx.core.g.g0.c

/**
 * Marks the host view as a heading for accessibility services.
 */
class HeadingAccessibilityDelegate(): a() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: c) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.apply {
            h0(true)
        }
    }
}
