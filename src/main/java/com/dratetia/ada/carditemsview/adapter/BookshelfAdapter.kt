/*
 * Shows card entries as CardItemView2 rows in a RecyclerView. The adapter keeps its own copy of
 * the given list in currentshelfItems, and every count, bind, lookup and update reads that copy,
 * so the list passed to the constructor is not read again. setCardItems swaps the whole contents
 * and redraws every row, while updateItem edits one card in place and redraws only that row. Every
 * entry is bound as a CardItem, so the list may hold only CardItem entries.
 */
package com.dratetia.ada.carditemsview.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.ada.carditemsview.listener.CardActionListener
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemsMarker
import com.dratetia.ada.carditemsview.widget.CardItemView2

class BookshelfAdapter constructor(context: Context, private var localization: CardActionListener?, private var cardItems: ArrayList<CardItemsMarker>, private var showFilter: Boolean, showHeader: Boolean, private val filterHidden: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * Copied at construction, so later changes to the caller's list are not seen until
     * setCardItems is called.
     */
    val currentshelfItems =  ArrayList<CardItemsMarker>(cardItems)

    init {
        setHasStableIds(true)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
    }

    inner class ShelfViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val cardView: CardItemView2 = itemView as CardItemView2

    }

    override fun getItemCount(): Int = currentshelfItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = currentshelfItems[position]
        if (holder is ShelfViewHolder) {
            // The cast is a precondition: an entry that is not a CardItem throws
            // ClassCastException here.
            holder.cardView.bind(data as CardItem, localization, showFilter, filterHidden)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both dimensions are MATCH_PARENT, so each card is given the full size of the
        // RecyclerView.
        val layout = CardItemView2(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return ShelfViewHolder(layout)
    }

    /**
     * Linear scan that skips entries that are not cards and returns the first card whose id
     * matches, or null if none does.
     */
    fun findBookById(id: String) : CardItem?{
        for (item in currentshelfItems){
            if (item is CardItem && item.id == id){
                return item
            }
        }
        return null
    }


    fun setCardItems(cardItems: ArrayList<CardItemsMarker>) {
        currentshelfItems.clear()
        currentshelfItems.addAll(cardItems)
        notifyDataSetChanged()
    }

    /**
     * position counts every entry, so it equals the adapter index; a match at index 3 gives
     * notifyItemChanged(3). Only the first match is changed. actionIconText is always overwritten,
     * even with null, while a null labelText keeps the old label. If no id matches, nothing is
     * notified.
     */
    fun updateItem(id: String, actionIconText: String?, labelText: String?) {
        var position = 0
        for (item in currentshelfItems) {
            if (item is CardItem && id == (item as? CardItem)?.id) {
                (item as? CardItem)?.actionIconText = actionIconText
                if (labelText != null) {
                    (item as? CardItem)?.labelText = labelText
                }
                notifyItemChanged(position)
                break
            }
            position++
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
