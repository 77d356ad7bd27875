/*
 * Lists CardDetail entries as title and value rows. Each holder is inflated from view_info_item
 * with the adapter's own context and filled from items by position. The holder's views are
 * nullable, so a layout without one of the ids leaves that text unset instead of failing.
 */
package com.dratetia.ada.carditemsview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.ada.carditemsview.R
import com.dratetia.ada.carditemsview.model.CardDetail

class InfoAdapter(private val items: ArrayList<CardDetail>, private val context: Context) :
    RecyclerView.Adapter<DetailViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        holder.titleView?.setText(items[position].title)
        holder.subTitleView?.setText(items[position].value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.view_info_item, parent, false)
        return DetailViewHolder(view)
    }
}
