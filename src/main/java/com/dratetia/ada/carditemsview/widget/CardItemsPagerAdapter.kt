package com.dratetia.ada.carditemsview.widget

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.dratetia.ada.carditemsview.listener.CardItemHandler
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemsMarker

class CardItemsPagerAdapter internal constructor(
        fm: FragmentManager,
        cardItems: List<CardItemsMarker>,
        private val closeListener: CardInfoFragment.CloseListener,
        private val cardItemHandler: CardItemHandler,
        private val displayMode: Int = 3
) : FragmentStatePagerAdapter(fm) {

    private val currentFragment : Fragment?
        get() = mCurrentFragment


    private var cardItems: List<CardItemsMarker> = ArrayList()
    private var mCurrentFragment: Fragment? = null

    init {
        this.cardItems = cardItems
    }

    override fun getItem(position: Int): CardInfoFragment {
        val cardItem = cardItems[position]
        // The fragment is built with this adapter's listener, handler and display mode, which
        // default to 3.
        return CardInfoFragment().newInstance(cardItem as CardItem, closeListener, cardItemHandler, displayMode)
    }

    override fun getCount(): Int {
        return cardItems!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): CardInfoFragment {
        return super.instantiateItem(container, position) as CardInfoFragment
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // Only tracks which fragment is shown; the base class still runs on every call.
        if (currentFragment !== obj) {
            mCurrentFragment = obj as Fragment
        }
        super.setPrimaryItem(container, position, obj)
    }

    fun setCardItems(cardItems: List<CardItemsMarker>) {
        // Copies the list so later changes to the caller's list don't alter the pages; the lookup
        // below still reads the argument, whose contents are the same at this point.
        this.cardItems = ArrayList(cardItems)
        val fragment = currentFragment
        if (fragment != null) {
            val cardInfoFragment = fragment as CardInfoFragment?
            val oldCardroId = cardInfoFragment!!.getCardItemId()
            // Every element is cast to CardItem, so a marker of any other type throws here; the
            // same holds in getItem, updateCardItem and updateCardField.
            var cardItemEdit : CardItemsMarker? = cardItems.firstOrNull { (it as CardItem).id == oldCardroId }
            if (cardItemEdit != null) {
                cardInfoFragment!!.bindCardItem(cardItemEdit as CardItem)
                // Only called when the shown card's id is still present; if it is gone, the shown
                // fragment keeps its old data.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Binds the card item at the given position to the current fragment
     *
     * @param position index of the card item
     */
    fun refreshFragmentItem(position: Int) {
        val fragment = currentFragment
        if (fragment != null) {
            val cardInfoFragment = fragment as CardInfoFragment?
            val cardItem = cardItems[position]
            cardInfoFragment!!.bindCardItem(cardItem as CardItem)
        }
    }

    /**
     * This will copy the action icon text, icon flags and label text onto the card item with the same id
     *
     * @param cardItem card item with updated information
     */
    fun updateCardItem(cardItem: CardItem) {
        // The first item with a matching id is edited in place, so any other holder of this object
        // sees the change; nothing happens if no id matches.
        var cardItemEdit : CardItemsMarker? = cardItems.firstOrNull {(it as CardItem).id == cardItem.id }
        if (cardItemEdit != null) {
            val cardItemTmp : CardItem = cardItemEdit as CardItem
            cardItemTmp.actionIconText =  cardItem.actionIconText
            cardItemTmp.showActionIcon = cardItem.showActionIcon
            cardItemTmp.showCancelIcon = cardItem.showCancelIcon
            cardItemTmp.labelText = cardItem.labelText
            // Refreshes the shown fragment only when it holds this card.
            if ((currentFragment as CardInfoFragment?)?.getCardItemId() == cardItemTmp.id) {
                refreshFragmentItem(cardItems.indexOf(cardItemEdit))
            }
        }
    }
    
    /**
     * This will update the action icon text of a card item.
     *
     * @param cardId id of the card item
     * @param fieldValue new action icon text
     */
    fun updateCardField(cardId: String, fieldValue: String?) {
        var cardItemEdit : CardItemsMarker? = cardItems.firstOrNull {(it as CardItem).id == cardId }
        if (cardItemEdit != null) {
            (cardItemEdit as CardItem).actionIconText =  fieldValue
            if ((currentFragment as CardInfoFragment?)?.getCardItemId() == cardItemEdit.id) {
                refreshFragmentItem(cardItems.indexOf(cardItemEdit))
            }
        }
    }

}
