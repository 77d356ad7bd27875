/*
 * A match bubble that shows the incorrect-answer layout by overriding the layout MatchBubbleView
 * inflates during construction.
 */
package com.dratetia.aquila.studytools.match.widget

import android.content.Context
import android.util.AttributeSet
import com.dratetia.aquila.quiz.R

class IncorrectBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MatchBubbleView(context, attrs, defStyleAttr) {
    override fun getLayout() = R.layout.view_match_incorrect_bubble
}
