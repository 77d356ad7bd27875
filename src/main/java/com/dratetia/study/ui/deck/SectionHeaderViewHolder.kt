/*
 * Holds a section header row and looks up its TextView once at creation, so binding only has to
 * set the text.
 */
package com.dratetia.study.ui.deck

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.study.R

class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var headerText: TextView = itemView.findViewById<TextView>(R.id.section_header)
        private set
}
