/*
 * Shows one deck in a StudyDeckItemView and reports each tap with the view, the bound deck and the
 * row's adapter position.
 */
package com.dratetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.ui.widget.StudyDeckItemView

class StudyDeckViewHolder(view: View, private val onItemClick: ((View, StudyDeck, Int) -> Unit)?) : RecyclerView.ViewHolder(view) {

    private lateinit var chapterItem: StudyDeck

    init {
        // Set once here, but it reads chapterItem at click time, so it reports whichever deck was
        // bound last. A click before any bind would throw, because chapterItem is lateinit.
        itemView.setOnClickListener { itemView ->
            onItemClick?.invoke(itemView, chapterItem, adapterPosition)
        }
    }

    fun bind(chapterItem: StudyDeck) {
        this.chapterItem = chapterItem
        (itemView as StudyDeckItemView).setValues(chapterItem)
    }

    companion object Factory {

        fun create(parent: ViewGroup, onItemClick: ((View, StudyDeck, Int) -> Unit)?): StudyDeckViewHolder {
            // The layout's root must be a StudyDeckItemView, or this cast and the one in bind
            // fail.
            val deckView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_study_deck_item, parent, false) as StudyDeckItemView
            return StudyDeckViewHolder(deckView, onItemClick)
        }
    }
}
