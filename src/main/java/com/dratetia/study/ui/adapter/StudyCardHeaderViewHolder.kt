/*
 * Wraps a StudyCardHeaderView that is built in code rather than inflated. bind hands the view the
 * header info and routes its custom-action, interactive and favorite-count callbacks to the
 * adapter's StudyCardListener.
 */
package com.dratetia.study.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.ui.deck.HeaderStudyCardAdapter
import com.dratetia.study.ui.widget.StudyCardHeaderView

class StudyCardHeaderViewHolder(view: View, private var listener: HeaderStudyCardAdapter.StudyCardListener?, deckMode: DeckType) : RecyclerView.ViewHolder(view) {

    fun bind(studyCardHeaderInfo: StudyCardHeaderInfo) {
        // The cast holds for holders made by create, which always builds a StudyCardHeaderView.
        val header = itemView as StudyCardHeaderView
        header.studyCardHeaderInfo = studyCardHeaderInfo
        // The callbacks are registered again on every bind, and each passes its argument through
        // unchanged; with a null listener they do nothing.
        header.setCustomActionListener { actionMode ->
            listener?.onCustomAction(actionMode)
        }
        header.setInteractiveListener { interactive ->
            listener?.onInteractive(interactive)
        }
        header.setFavoriteCountListener{ position ->
            listener?.onFavoriteCountChanged(position)
        }

    }

    companion object Factory {

        fun create(parent: ViewGroup, listener: HeaderStudyCardAdapter.StudyCardListener?, deckType: DeckType): StudyCardHeaderViewHolder {
            val headerView = StudyCardHeaderView(parent.context)
            return StudyCardHeaderViewHolder(headerView, listener, deckType)
        }
    }
}
