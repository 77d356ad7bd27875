/*
 * Inflates and holds the static layout shown when a card list has no items; create does not attach
 * it to the parent, leaving RecyclerView to add the row.
 */
package com.dratetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import com.dratetia.study.model.enums.StudyViewType

class EmptyCardListViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    fun bind(label: CharSequence, studyViewType: StudyViewType) {
        // The empty layout is static; nothing depends on the label or view type.
    }

    companion object Factory {

        fun create(parent: ViewGroup): EmptyCardListViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val v = layoutInflater.inflate(R.layout.view_study_card_list_empty, parent, false)
            return EmptyCardListViewHolder(v)
        }
    }
}
