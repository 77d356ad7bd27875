/*
 * Holds one row of search history text. create inflates the row and attaches the click listener to
 * the whole row, and setLabel looks up the title view on each call to set its text.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R

class HistoryViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {
    fun setLabel(label: CharSequence) {
        v.findViewById<TextView>(R.id.search_history_title).text = label
    }

    companion object {
        fun create(parent: ViewGroup, itemClickListener: View.OnClickListener): HistoryViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_search_item_history, parent, false)
                .let(::HistoryViewHolder)
                .also { it.itemView.setOnClickListener(itemClickListener) }
    }
}
