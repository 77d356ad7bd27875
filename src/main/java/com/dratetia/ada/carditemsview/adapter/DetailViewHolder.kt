/*
 * Holds the title and subtitle text views of one detail row; either is null when the inflated
 * layout lacks that id.
 */
package com.dratetia.ada.carditemsview.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.ada.carditemsview.R

class DetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView? = view.findViewById(R.id.bookDetailTitle)
    val subTitleView: TextView? = view.findViewById(R.id.bookDetailSubTitle)
}
