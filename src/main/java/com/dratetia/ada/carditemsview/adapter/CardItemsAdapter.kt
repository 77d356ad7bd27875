/*
 * Drives the main card list, which mixes card rows, a filter header that can hide or show a group
 * of filtered cards, and an empty-state row. currentshelfItems is the displayed list, and every
 * view type, bind and notify index refers to it. It starts as a copy of cardItems, minus
 * filterCardItems when hideFiltered is set. getItemViewType maps CardItem entries to type 2 and
 * CustomData headers to 0 or 1, and onCreateViewHolder picks the layout and holder from that
 * number. The filter header toggles hideFiltered and removes or reinserts filterCardItems, and
 * taps are passed out through listener and cardInfoHandler.
 */
package com.dratetia.ada.carditemsview.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.ada.carditemsview.R
import com.dratetia.aqua.mojo.CardItemDiffCallback
import com.dratetia.ada.carditemsview.listener.CardItemHandler
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemLocalization
import com.dratetia.ada.carditemsview.model.CardItemsMarker
import com.dratetia.ada.carditemsview.model.CustomData
import com.dratetia.ada.carditemsview.widget.CardItemView

class CardItemsAdapter constructor(val context :Context, val listener: CardItemHandler?, private var cardItems: ArrayList<CardItemsMarker>,val filterCardItems: ArrayList<CardItem>, val cardInfoHandler: CardInfoHandler, showFilter: Boolean, private var hideFiltered: Boolean, val localization : CardItemLocalization) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    /**
     * Implemented by the host. onInfoClicked receives the tapped card and the list that
     * onBindViewHolder chose for it.
     */
    interface CardInfoHandler{
        fun onInfoClicked(cardItem: CardItem, cardItems: ArrayList<CardItemsMarker>)
        fun setEmptySearchVisible(visible: Boolean)
    }

    /**
     * Displayed list, kept apart from cardItems, which holds the caller's own list by reference.
     */
    val currentshelfItems =  ArrayList<CardItemsMarker>(cardItems)
    private var isEmpty = false

    /**
     * Assigned in onAttachedToRecyclerView and used to scroll after the filtered cards are shown
     * again.
     */
    private lateinit var mRecyclerView: RecyclerView


    init {
        setHasStableIds(true)
        // removeAll matches with equals, so every displayed entry equal to one in filterCardItems
        // is dropped.
        if (hideFiltered){
            currentshelfItems.removeAll(filterCardItems)
        }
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

    /**
     * The diff is calculated before the list is cleared, so it compares the old contents with the
     * new ones. The new list is shown as given, and filterCardItems are not removed here even when
     * hideFiltered is set.
     */
    fun updateCardItems(cardItems: ArrayList<CardItemsMarker>) {
        val mDiff = DiffUtil.calculateDiff(CardItemDiffCallback(currentshelfItems, cardItems))
        currentshelfItems.clear()
        currentshelfItems.addAll(cardItems)
        mDiff.dispatchUpdatesTo(this)

    }
    /**
     * The counted position is the adapter index. A null actionIconText still overwrites, while a
     * null labelText keeps the old label, and only the first match is changed.
     */
    fun updateItem(id: String, actionIconText: String?, labelText: String?) {
        var position = 0
        for (item in currentshelfItems) {
            if (item is CardItem && id == item.id) {
                item.actionIconText = actionIconText
                if (labelText != null) {
                    item.labelText = labelText
                }
                notifyItemChanged(position)
                break
            }
            position++
        }
    }

    fun notifyFilterChanged(hideFiltered: Boolean){}


    /**
     * Both lists are searched with equals, so the item is stored in place of whatever entry
     * CardItem.equals accepts. If the item is absent from both lists, nothing changes.
     */
    fun replaceItem(item: CardItem){
            val indexCard = cardItems.indexOf(item)
            if (indexCard != -1){
                cardItems[indexCard] = item
                notifyItemChanged(indexCard)
            }
            val indexDisplay = currentshelfItems.indexOf(item)
            if (indexDisplay != -1){
                currentshelfItems[indexDisplay] = item
                notifyItemChanged(indexDisplay)
            }
    }

    // 2 = card row, 1 = filter header row, 0 = empty header row
    override fun getItemViewType(position: Int): Int {
        // Any entry that is not a card is cast to CustomData, so another marker type throws here.
        return if (currentshelfItems[position] is CardItem) {
            2
        } else {
            // Only a header titled exactly "Empty" marks the empty state; the view type carries
            // it to onCreateViewHolder.
            isEmpty = (currentshelfItems[position] as CustomData).title == "Empty"
            if (isEmpty) 0 else 1
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
    }

    /**
     * The row view itself is the CardItemView. bindCardItems only wires the info icon.
     */
    inner class CardViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val cardView: CardItemView = itemView as CardItemView

        /**
         * A new listener is set on every bind and replaces the one left by a recycled row, so a
         * tap reports the card currently shown.
         */
        fun bindCardItems(cardItem: CardItem, cardItems: ArrayList<CardItemsMarker>){
            cardView.findViewById<ImageView>(R.id.imgInfo).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    cardInfoHandler.onInfoClicked(cardItem, cardItems)
                }
            })
        }
    }

    inner class EmptyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener  {
        private val signIn: TextView = itemView.findViewById(R.id.descEmpty)
        private val subTitleView: TextView = itemView.findViewById(R.id.emptySubTitle)
        init {
            // signIn already has the id descEmpty, and findViewById on a view checks the view's
            // own id first, so this returns signIn itself.
            val signInDescription: TextView = signIn.findViewById(R.id.descEmpty)
            // Html.fromHtml turns the markup in the string resource into styled text once per
            // holder, so no per-bind work is needed for this row.
            signInDescription.text = Html.fromHtml(
                context.resources.getString(R.string.book_shelf_empty_desc)
            )

            signIn.setOnClickListener(this)
            subTitleView.setOnClickListener(this)
        }
        /**
         * Routes by view id. If listener is null, the tap is ignored.
         */
        override fun onClick(v: View) {
            val id = v.id
            if (id == R.id.descEmpty){
                listener?.showNoActiveBooksDialog()
            } else if(id == R.id.emptySubTitle){
                listener?.openItalianHelp()
            }
        }
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val filterHeader: ConstraintLayout = itemView.findViewById(R.id.filterHeader)
        private val filterTitle: TextView = itemView.findViewById(R.id.filterTitle)
        private val filterHide: TextView = itemView.findViewById(R.id.filterHide)
        /**
         * Captured at bind time and used as the header's index when the filtered cards are
         * reinserted below it.
         */
        private var position: Int = 0
        private lateinit var itemData: CustomData
        init{
            filterHide.setOnClickListener(this)
        }
        fun bind(itemData: CustomData, position: Int){
            filterHeader.requestLayout()
            filterTitle.text = itemData.title
            this.position = position
            this.itemData = itemData
            // The label names what the next tap will do: showLabel while the cards are hidden,
            // hideLabel while they are visible.
            filterHide.text = if(hideFiltered) localization.showLabel else localization.hideLabel
        }

        // The filtered items are expected to sit right after this header row
        override fun onClick(v: View?) {
            if (v == filterHide){
                // The direction is decided by the label text currently shown, not by hideFiltered.
                if (filterHide.text.toString().equals(localization.hideLabel)){
                    itemData.isHidden = true
                    hideFiltered = true
                    filterHide.text = localization.showLabel
                    // The host is told true when the filtered cards are hidden and false when they
                    // return.
                    listener?.onSelectionModeChanged(true)
                    // The filtered cards are removed wherever they sit, so the whole list is
                    // refreshed.
                    currentshelfItems.removeAll(filterCardItems)
                    notifyDataSetChanged()

                } else {
                    itemData.isHidden = false
                    hideFiltered = false
                    filterHide.text = localization.hideLabel
                    // Inserted right after the header, where the insert notice reports them.
                    currentshelfItems.addAll(position+1, filterCardItems)
                    listener?.onSelectionModeChanged(false)
                    // Example: with the header at position 4 and 3 filtered cards, they go to
                    // positions 5 to 7, the notice is notifyItemRangeInserted(5, 3), and the
                    // following scroll puts the header at the top with no offset.
                    notifyItemRangeInserted(position+1, filterCardItems.size)
                    (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position,0)
                }
            }
        }

    }

    override fun getItemCount(): Int = currentshelfItems.size

    /**
     * The empty row is not bound here, because its text is set once in EmptyViewHolder's init.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = currentshelfItems[position]
        if (holder is CardViewHolder) {
            holder.cardView.bind(data as CardItem, listener, localization)

            // On tablets the info handler gets the whole displayed list. Elsewhere it gets a
            // one-item list holding only this card, so for a card at position 2 it receives just
            // currentshelfItems[2].
            if (context.resources.getBoolean(R.bool.isTablet)){
                holder.bindCardItems(data, currentshelfItems)
            } else {
                val nItems = ArrayList<CardItemsMarker>()
                nItems.add(currentshelfItems[position])
                holder.bindCardItems(data, nItems)
            }
        }else if (holder is FilterViewHolder) {
            holder.bind(data as CustomData, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 2 is a header; type 0 uses the empty layout.
        if (viewType != 2) {
            return if (viewType == 0) {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.empty_bookshelf_row_item, parent, false)
                EmptyViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_card_filter, parent, false)
                FilterViewHolder(view)
            }
        }

        // Card rows span the width and take the height of their content.
        val layout = CardItemView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        return CardViewHolder(layout)
    }

    /**
     * cardItems is the caller's list held by reference, so clearing it also empties the list the
     * caller passed in.
     */
    fun clearItems() {
        currentshelfItems.clear()
        cardItems.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
