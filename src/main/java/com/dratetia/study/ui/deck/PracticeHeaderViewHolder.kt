/*
 * Holds the practice summary header view and wires its practice-again and done actions to the
 * callbacks given at creation. Either callback may be null.
 */
package com.dratetia.study.ui.deck

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.study.R
import com.dratetia.study.ui.widget.StudyPracticeSummaryHeaderView

class PracticeHeaderViewHolder(v: View,
                               private var onStartPractice: (() -> Unit)?,
                               private var onViewAll: (() -> Unit)?
) : RecyclerView.ViewHolder(v) {

    fun bind() {
        (itemView as StudyPracticeSummaryHeaderView).apply {
            // Wrapping the calls in lambdas means a null callback turns the tap into a no-op
            // rather than an error.
            practiceAgainAction = { onStartPractice?.invoke() }
            doneAction = { onViewAll?.invoke() }
        }
    }

    companion object FACTORY {
        fun create(parent: ViewGroup,
                   onStartPractice: (() -> Unit)?,
                   onViewAll: (() -> Unit)?): PracticeHeaderViewHolder {
            // The layout's root must be a StudyPracticeSummaryHeaderView; bind() relies on the
            // same cast.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_study_practice_header_item, parent, false) as StudyPracticeSummaryHeaderView
            return PracticeHeaderViewHolder(
                view,
                onStartPractice,
                onViewAll
            )
        }
    }
}
