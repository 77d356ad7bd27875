/*
 * Inflates a header layout into itself and shows a chapter title in its text view, replacing one
 * fixed English title with a localized string. setValues sets the text and also gives the label an
 * accessibility delegate that announces it as a chapter heading.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.ada.notebook.R

class ChapterHeaderView(context: Context,
                        attrs: AttributeSet? = null,
                        defStyleAttr: Int = 0):
    RelativeLayout(context, attrs, defStyleAttr) {

    var labelTextView: TextView

    init {
        // The layout is attached to this view, so the findViewById on the next step can find its
        // text view.
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_item_header, this, true)

        labelTextView = findViewById(R.id.text)
    }

    fun setValues(ChapterTitle: String) {
        labelTextView.apply {
            // Handle Other Notes title translation.
            text = if (ChapterTitle == "Other Notes") {
                // Only an exact, case-sensitive match is replaced; any other title, including an
                // empty one, is shown as given.
                resources.getString(R.string.mojo_notebook_filter_other_notes)
            } else ChapterTitle

            // Accessibility delegate for the chapter header
            ViewCompat.setAccessibilityDelegate(this, HeadingAccessibilityDelegate(this))
        }
    }

    /**
     * Accessibility delegate that adds the chapter heading text to the label's node info.
     */
    private class HeadingAccessibilityDelegate(private val label: TextView) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View,
                                                       info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)

            // Screen readers announce this localized role description instead of the label's
            // default role.
            info.roleDescription = (label.resources.getString(R.string.ally_chapter_heading))
        }
    }
}
