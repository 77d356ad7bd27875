/*
 * Holds one practice summary row: create inflates a StudyPracticeSummaryItemView, the init block
 * gives it a background with a bottom line, and bind shows a TermDef in it. Star taps on the view
 * are passed to the optional listener as the event source, the term and the favorite flag.
 */
package com.dratetia.study.ui.deck

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.accessibility.TopBottomLineDrawable
import com.dratetia.study.ui.widget.StudyPracticeSummaryItemView

class PracticeSummaryViewHolder(
    v: View,
    private var listener: ((String, TermDef, Boolean) -> Unit)?
    ) : RecyclerView.ViewHolder(v) {

    companion object FACTORY {

        fun create(
            parent: ViewGroup,
            listener: ((String, TermDef, Boolean) -> Unit)?
        ): PracticeSummaryViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The cast needs the root of view_study_card_item to be a
            // StudyPracticeSummaryItemView, or it throws ClassCastException.
            val view = inflater.inflate(R.layout.view_study_card_item, parent, false) as StudyPracticeSummaryItemView
              return PracticeSummaryViewHolder(view, listener)
        }
    }

    init {
        //bottom line
        val app = itemView.context.applicationContext
        // Built from the application context rather than the activity.
        val bkgnd = TopBottomLineDrawable(app)
        bkgnd.setShowBottomLine(true)
        itemView.background = bkgnd
    }

    fun bind(termDef: TermDef) {
        val summaryView = itemView as StudyPracticeSummaryItemView
        summaryView.value = termDef
        // listener is read when a tap happens, and with a null listener taps are ignored.
        summaryView.starCallback = { eventSource, termDef, isFav ->
            listener?.invoke(eventSource, termDef, isFav)
        }
    }
}
