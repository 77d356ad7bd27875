/*
 * Gives a view a button role description for accessibility services by installing a delegate that
 * edits the view's node info.
 */
package com.dratetia.altair.sdk.extensions

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.altair.sdk.R

// Makes accessibility services announce the view with the button role description.
fun setAccessibilityButtonRole(view: View) {
        // Installing this delegate replaces any accessibility delegate already set on the view.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfoCompat) {
                // The default node info is filled in first, so the role description is the only
                // thing changed.
                super.onInitializeAccessibilityNodeInfo(v, info)
                info.roleDescription =
                    view.context.resources.getString(R.string.cite_accessibility_role_button)
            }
        })
}
