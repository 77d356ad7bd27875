package com.dratetia.ada.notebook.common

import android.view.View

import androidx.core.g.a
import androidx.core.g.g0.c

import com.dratetia.ada.notebook.R

/**
 * Gives the host an accessibility label read from R.string.a11y_action_button.
 */
class ActionButtonAccessibilityDelegate(
    private val view: View
): a() {
    override fun onInitializeAccessibilityNodeInfo(v: View, info: c) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        info.apply {
            val actionButtonTitle = view.context.resources.getString(R.string.a11y_action_button)
            p0(actionButtonTitle)
        }
    }
}
