/*
 * Turns the deck list held by DeckListAdapter2 into three kinds of rows: an expandable header, an
 * empty-state row for custom decks, and deck rows. Header holders report expand and collapse back
 * to this adapter. It passes the item at that position to the base class's expandItem or
 * collapseItem. The empty row's create action is forwarded to onEmptyAction.
 */
package com.dratetia.study.ui.deck

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.study.R
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.ui.adapter.DeckListViewHolder
import com.dratetia.study.ui.adapter.EmptyCustomDeckViewHolder
import com.dratetia.study.ui.adapter.ExpandableViewHolder
import com.dratetia.study.ui.adapter.StudyDeckViewHolder

class DeckListAdapter(private val onDeckClick: ((View, StudyDeck, Position: Int) -> Unit)? = null,
                       private val onEmptyAction: (() -> Unit)? = null
) : DeckListAdapter2(), ExpandableViewHolder.ExpandCollapseListener {

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is DeckListViewHolder -> {
                // Only a header at the last index of items is bound as expandable; a header
                // anywhere else is bound as fixed.
                val isLastItem = position == items.lastIndex
                holder.bind(viewItem = items[position], expandable = isLastItem)

            }
            is StudyDeckViewHolder -> {
                // Rows with this holder type must carry a StudyDeck payload; any other payload
                // makes this cast throw.
                val data = items[position].payload as StudyDeck
                holder.bind(data)
            }
        }
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context

        return when (viewType) {
            // The header holder gets this adapter as its listener, so onExpand, onCollapse and
            // onCreateDeckClicked arrive here. Any view type other than header or empty becomes a
            // deck row that passes taps to onDeckClick.
            ViewType.DECK_HEADER.ordinal -> DeckListViewHolder(
                itemView = LayoutInflater.from(context)
                    .inflate(R.layout.view_study_deck_list_header, parent, false))
                .apply {
                    setListener(this@DeckListAdapter)
                }
            ViewType.DECK_EMPTY_ITEM.ordinal -> {
                EmptyCustomDeckViewHolder.Factory.create(parent)
            }
            else -> StudyDeckViewHolder.Factory.create(parent, onDeckClick)
        }
    }

    override fun onExpand(position: Int) {
        expandItem(getItem(position), position)
    }

    override fun onCollapse(position: Int) {
        collapseItem(getItem(position), position)
    }

    override fun onCreateDeckClicked() {
        // Does nothing when no onEmptyAction was given.
        onEmptyAction?.invoke()
    }
}
