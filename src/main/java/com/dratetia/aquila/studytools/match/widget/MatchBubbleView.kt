/*
 * A FrameLayout that inflates a bubble layout into itself when built; subclasses choose the layout
 * through getLayout.
 */
package com.dratetia.aquila.studytools.match.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.dratetia.aquila.quiz.R

open class MatchBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    open fun getLayout() = R.layout.view_match_correct_bubble

    init {
        // This runs inside the base constructor, so an override of getLayout must not read
        // subclass fields, which are not yet initialized here.
        View.inflate(context, getLayout(), this)
    }
}
