/*
 * Turns a list of StudyDeckList groups into one flat list of rows for a RecyclerView: each group
 * gives a header row, then either its deck rows or a single empty placeholder row. The shared
 * items list is the only state, and a row's position is its index in it. setDeckLists rebuilds the
 * whole list through buildItems, while expandItem and collapseItem insert or remove the rows that
 * follow a header. Subclasses create and bind the view holders, and receive ViewType ordinals as
 * the view type ints. Each expandItem call on a header should be matched by one collapseItem call,
 * because repeating expandItem inserts the same rows again.
 */
package com.dratetia.study.ui.deck

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.enums.DeckType

abstract class DeckListAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these ordinals, so reordering the constants changes the ints that
     * subclasses switch on.
     */
    enum class ViewType {
        DECK_HEADER,
        DECK_ITEM,
        DECK_EMPTY_ITEM
    }

    /**
     * payload is a StudyDeckList for headers, a deck for deck rows and a String for the empty row;
     * isExpanded is changed in place by expandItem and collapseItem.
     */
    data class ViewItem(
        val type: ViewType,
        var isExpanded: Boolean,
        val payload: Any?
    )

    val items: ArrayList<ViewItem> by lazy { ArrayList<ViewItem>()}

    /**
     * Returns null for a position out of range, whereas getItemViewType throws for the same input.
     */
    fun getItem(position: Int) :ViewItem?{
        return if(position >= 0 && position < items.size) {
            items[position]
        }
        else {
            null
        }
    }

    abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    fun setDeckLists(deckLists: ArrayList<StudyDeckList>?) {
        // A null argument empties the list, because buildItems returns no rows for it; an empty
        // list leaves the current rows unchanged.
        if (deckLists == null || deckLists.isNotEmpty()) {
            val itemsList = buildItems(collapsed = true, studyDeckLists = deckLists)
            items.clear()
            items.addAll(itemsList)
            notifyDataSetChanged()
        }
    }

    fun expandItem(item: ViewItem?, position: Int) {
        if (item == null) return
        item.isExpanded = true
        val payload = item.payload
         if(payload is StudyDeckList){
            // "My decks" with no decks gets a single placeholder row in place of deck rows.
            if(payload.deckListName == "My decks" && payload.decks.isEmpty()){
                val deckItem  = ViewItem(ViewType.DECK_EMPTY_ITEM, true, "Custom Deck Empty")
                items.add(position + 1, deckItem)
                notifyItemInserted(position + 1)

            }else{
                var keyTermDecksVisible = false
                var count = 0
                if(payload.deckListName == "Key terms") {
                    // A null card count counts as non-zero here, since null is not equal to 0.
                    keyTermDecksVisible = payload.decks.any { it.totalCardsCount?.toInt() != 0 }
                }
                for ((index, deck) in payload.decks.withIndex()) {
                    val deckItem  = ViewItem(ViewType.DECK_ITEM,  true,  deck)
                    val isKeyTermEmpty = deck.deckType == DeckType.KEY_TERMS && deck.totalCardsCount?.toInt() == 0
                    var deckPosition = 0
                    if(keyTermDecksVisible){
                        // count holds the number of zero-card decks seen so far, which pulls later
                        // inserts back over skipped decks; example: header at 4 with decks 5, 0
                        // (KEY_TERMS) and 3 cards puts the first at 5, skips the second and puts
                        // the third at 4+2+1-1=6.
                        val emptyDecks = payload.decks.filter { it.totalCardsCount?.toInt() == 0 }
                        deckPosition = emptyDecks.indexOf(deck)
                        if(deckPosition != -1){
                            count = count.plus(1)
                        }
                    }
                    if(!isKeyTermEmpty) {
                        items.add(position + index + 1 - count, deckItem)
                    }
                }
                // Must match the number of rows just inserted; for "Key terms" that is the decks
                // with a non-zero count.
                val itemCount = if(payload.deckListName == "Key terms"){
                    payload.decks.count { it.totalCardsCount?.toInt() != 0 }
                }
                else{
                    payload.decks.size
                }
                notifyItemRangeInserted(position + 1, itemCount)
            }
        }
        // Rebinds the header so it shows the new isExpanded value.
        notifyItemChanged(position)
    }

    fun collapseItem(item: ViewItem?, position: Int) {
        if (item == null) return
        item.isExpanded = false
        val payload = item.payload
        if(payload is StudyDeckList) {
            if(payload.deckListName == "My decks" && payload.decks.isEmpty()){
                // The bounds check keeps removeAt from throwing when the row is already gone.
                if ((position + 1) < items.size) {
                    items.removeAt(position + 1)
                }
                notifyItemRemoved(position + 1)

            }else{
                val itemCount = if(payload.deckListName == "Key terms"){
                    payload.decks.count { it.totalCardsCount?.toInt() != 0 }
                }
                else{
                    payload.decks.size
                }
                // Removing from the highest index down keeps the lower indices valid; header at 2
                // with 3 rows removes 5, then 4, then 3.
                for (index in (itemCount - 1) downTo 0) {
                    if ((position + index + 1) < items.size) {
                        items.removeAt(position + index + 1)
                    }
                }
                notifyItemRangeRemoved(position + 1, itemCount)
            }
        }
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
         bindItemViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A null from createItemViewHolder throws NullPointerException here.
        return createItemViewHolder(parent, viewType)!!
    }

    protected open fun buildItems(collapsed: Boolean, studyDeckLists: ArrayList<StudyDeckList>?): ArrayList<ViewItem> {
        val items = ArrayList<ViewItem>()
        studyDeckLists?.let {
            for (deckList in studyDeckLists) {
                // Groups whose isEmpty() returns true are dropped, except "My decks", which always
                // gets a header.
                if (!deckList.isEmpty() || (deckList.deckListName == "My decks")) {
                    // The isExpanded flag of each row built here takes the value of collapsed.
                    items.add(ViewItem(ViewType.DECK_HEADER, collapsed, deckList))
                     if(deckList.deckListName == "My decks" && deckList.decks.isEmpty()){
                         val deckItem  =ViewItem(ViewType.DECK_EMPTY_ITEM, collapsed, "Custom Deck Empty")
                         items.add(deckItem)
                    }else {
                        for (deck in deckList.decks) {
                            // KEY_TERMS decks with zero cards get no row; a null count keeps the
                            // deck.
                            val isKeyTermEmpty = deck.deckType == DeckType.KEY_TERMS  && deck.totalCardsCount?.toInt() == 0
                            if(!isKeyTermEmpty) { items.add(ViewItem(ViewType.DECK_ITEM, collapsed, deck)) }

                        }
                    }
                }
            }
        }
        return items
    }
}
