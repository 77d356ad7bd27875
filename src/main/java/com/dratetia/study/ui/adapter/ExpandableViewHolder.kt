/*
 * Base holder for rows that expand and collapse. bind derives the icon, toggle visibility and
 * expanded state from the item, and subclasses read them through getters after calling super.bind.
 * The listener, set by the owner, receives expand, collapse and create-deck events.
 */
package com.dratetia.study.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.study.R
import com.dratetia.study.ui.deck.DeckListAdapter2

open class ExpandableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null until setListener is called; callers use safe calls, so events are dropped while it is
     * null.
     */
    private var listener: ExpandCollapseListener? = null

    private var expanded = false
    private var toggleVisible = false
    private var iconRes = 0
    private var expandable = false

    interface ExpandCollapseListener {
        fun onExpand(position: Int)
        fun onCollapse(position: Int)
        fun onCreateDeckClicked()
    }

    open fun bind(viewItem: DeckListAdapter2.ViewItem, expandable: Boolean) {
        val context = itemView.context
        expanded = viewItem.isExpanded
        this.expandable = expandable

        iconRes = when (expanded) {
            true -> R.drawable.ic_study_expand_8dp
            else -> R.drawable.ic_study_collapse_8dp
        }

        // Example: an expandable, collapsed item gives true; an expanded item or a non-expandable
        // one gives false.
        toggleVisible = this.expandable && !expanded
    }

    fun isToggleVisible(): Boolean {
        return toggleVisible
    }

    fun getIconRes(): Int {
        return iconRes
    }

    fun getListener(): ExpandCollapseListener? {
        return listener
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    fun setListener(listener: ExpandCollapseListener?) {
        this.listener = listener
    }
}
