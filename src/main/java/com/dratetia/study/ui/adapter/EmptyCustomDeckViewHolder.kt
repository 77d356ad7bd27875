/*
 * Holds the placeholder row for an empty custom-deck list. It has no bind, so the inflated layout
 * is shown as is, and create leaves attaching the row to RecyclerView.
 */
package com.dratetia.study.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R

class EmptyCustomDeckViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    companion object Factory {

        fun create(parent: ViewGroup): EmptyCustomDeckViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val v = layoutInflater.inflate(R.layout.view_study_custom_deck_item_empty, parent, false)
            return EmptyCustomDeckViewHolder(v)
        }
    }
}
