/*
 * Wraps a StudySummaryHeaderView created in code and pushes the summary header info into it on
 * bind. It also wires the view's favorite, practice-again and view-mode callbacks to the adapter's
 * SummaryAdapterListener.
 */
package com.dratetia.study.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.model.StudySummaryHeaderInfo
import com.dratetia.study.ui.deck.StudySummaryAdapter
import com.dratetia.study.ui.widget.StudySummaryHeaderView

/**
 * itemView must be a StudySummaryHeaderView, because bind casts it. Callbacks are set again on
 * each bind and do nothing while the listener is null.
 */
class StudySummaryHeaderViewHolder(view: View, private var listener: StudySummaryAdapter.SummaryAdapterListener?) : RecyclerView.ViewHolder(view) {

    fun bind(studySummaryHeaderInfo: StudySummaryHeaderInfo) {
        val header = itemView as StudySummaryHeaderView
        header.studySummaryHeaderInfo = studySummaryHeaderInfo
        header.setOnFavoriteClick { listener?.onPracticeAgainClick() }
        header.setOnPracticeAgainClick { listener?.onFavoriteClick() }
        // The view mode passes through to the listener unchanged.
        header.setOnDeckViewModeChanged { spacedViewMode -> listener?.onDeckViewModeChanged(spacedViewMode) }
    }

    companion object Factory {

        fun create(parent: ViewGroup, listener: StudySummaryAdapter.SummaryAdapterListener?): StudySummaryHeaderViewHolder {
            // No layout is inflated; the header view is built directly with the parent's context,
            // so the cast in bind holds for holders made here.
            val headerView = StudySummaryHeaderView(parent.context)
            return StudySummaryHeaderViewHolder(headerView, listener)
        }
    }
}
