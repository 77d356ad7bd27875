/*
 * Gives a view a custom accessibility role description. The description is read from a string
 * resource each time its node info is built, and is added on top of the default node fields.
 */
package com.dratetia.study.accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.study.R

class AccessibilityActionButtonDelegate(private val hostView: View) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        val context = hostView.context
        info.roleDescription = context.resources.getString(R.string.a11y_study_action_button)
    }
}
