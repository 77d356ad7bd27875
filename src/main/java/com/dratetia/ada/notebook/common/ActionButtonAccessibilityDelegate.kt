/*
 * Gives the host view a localized "action button" role description for accessibility services, in
 * place of its default role.
 */
package com.dratetia.ada.notebook.common

import android.view.View

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.dratetia.ada.notebook.R

class ActionButtonAccessibilityDelegate(
    private val view: View
): AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        info.apply {
            // The label is read through the view given at construction rather than v; only that
            // view's context resources are used.
            val actionButtonTitle = view.context.resources.getString(R.string.a11y_action_button)
            roleDescription = actionButtonTitle
        }
    }
}
