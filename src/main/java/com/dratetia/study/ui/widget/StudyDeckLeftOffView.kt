/*
 * A layout that shows a deck title. Assigning deckTitle updates the text, uses the title as the
 * view's content description and installs the accessibility delegate.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate

class StudyDeckLeftOffView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_deck_left_off, this, true)
    }

    var deckTitle: String? = null
        set(value) {
            // Null or unchanged values are ignored, so assigning null leaves the previous title on
            // screen and in the description.
            if (value != null && field != value) {
                field = value
                val titleView = findViewById<TextView>(R.id.txt_deck_title)
                titleView.text = value
                contentDescription = value
                ViewCompat.setAccessibilityDelegate(
                    this,
                    AccessibilityActionButtonDelegate(this)
                )
            }
        }
}
