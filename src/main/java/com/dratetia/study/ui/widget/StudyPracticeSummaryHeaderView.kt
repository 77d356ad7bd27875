package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.study.R

/**
 * Custom view header for the practice mode's summary.
 */
class StudyPracticeSummaryHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Callback to be called when the "Practice Again" action is clicked.
     */
    var practiceAgainAction: (() -> Unit)? = null

    /**
     * Callback to be called when the "Done" action is clicked.
     */
    var doneAction: (() -> Unit)? = null

    /**
     * Inflating with attachToRoot true makes this view the parent, so the lookups below search the
     * inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_practice_summary_header, this, true)

        // Listeners read the callback at click time, so assigning the action after construction
        // still takes effect; a null action makes the click do nothing.
        findViewById<AppCompatTextView>(R.id.summary_practice_again).setOnClickListener {
            practiceAgainAction?.invoke()
        }

        findViewById<AppCompatTextView>(R.id.summary_done).setOnClickListener {
            doneAction?.invoke()
        }
    }
}
