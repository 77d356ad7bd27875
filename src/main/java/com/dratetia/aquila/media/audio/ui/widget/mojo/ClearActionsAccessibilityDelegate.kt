/*
 * Strips collection and collection-item info from the host's accessibility node after the default
 * setup, so the node describes no list structure.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class ClearActionsAccessibilityDelegate : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.setCollectionInfo(null)
        info.setCollectionItemInfo(null)
    }
}
