/*
 * Lists what an adapter must provide for section headers: counts, titles, header heights, view
 * holder creation and binding, section moves and outside taps.
 */
package com.dratetia.aquila.quickview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface PagedAdapterContract<T : RecyclerView.ViewHolder> {
    fun getItemCount() : Int
    fun bindTitles(holder: T, position: Int)
    fun createViewHolder(parent: ViewGroup) : T
    fun getSectionTitle(position: Int) : String
    fun getHeaderCount() : Int
    fun getHeaderHeight(position: Int) : Int
    fun moveSection(fromPosition: Int, toPosition: Int)
    fun onTapOutside(y: Int)
}
