/*
 * Shows a table of contents as one flat list. Expanding an item splices its sub-items into the
 * list right after it, and collapsing removes all of its visible descendants. Each row is a
 * DayTocItemView whose holder implements ItemExpandListener. onItemExpanded edits
 * expandableItemViewList in place and sends the matching range notifications. The layout manager
 * is captured when the adapter is attached to its RecyclerView and is later used to scroll a newly
 * expanded row to the top.
 */
package com.dratetia.ada.scheduledreadingview.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.listeners.ItemClickListener
import com.dratetia.ada.scheduledreadingview.listeners.ItemExpandListener
import com.dratetia.ada.scheduledreadingview.model.ContentLevel
import com.dratetia.ada.scheduledreadingview.model.ExpandableItem
import com.dratetia.ada.scheduledreadingview.switchmap.applyIfNotEmpty
import com.dratetia.ada.scheduledreadingview.widget.DayTocItemView

/**
 * expandableItemViewList is the caller's list object and is changed in place as rows open and
 * close. A maxLevel of -1 lifts the depth limit on expanding.
 */
class ExpandableItemAdapter(private val context: Context,
                                 private val callback: ItemClickListener?,
                                 private val expandableItemViewList: MutableList<ExpandableItem>,
                                 private val maxLevel: Int) : RecyclerView.Adapter<ExpandableItemAdapter.ExpandableViewHolder>() {

    inner class ExpandableViewHolder(val dayTocItemView: DayTocItemView) : RecyclerView.ViewHolder(dayTocItemView), ItemExpandListener{

        /**
         * Set by bindItem from onBindViewHolder. It must be bound before the accessibility
         * delegate reads it, because it is a lateinit property.
         */
        private lateinit var expandableItem: ExpandableItem
        private val title = dayTocItemView.findViewById<TextView>(R.id.tvTitle)
        private val expandIndicator = dayTocItemView.findViewById<ImageView>(R.id.imgExpandIndicator)

        init {
            // The content description is rebuilt on every populated event from the title plus a
            // state word. For example, a row titled "Intro" whose non-empty children are expanded
            // gets "Intro", a space, then the expanded-state string. Null children add nothing,
            // and an empty child list adds only the space.
            dayTocItemView.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onPopulateAccessibilityEvent(host: View?, event: AccessibilityEvent?) {
                    super.onPopulateAccessibilityEvent(host, event)
                    val children = expandableItem.expandableSubItemList
                    val stringBuilder = StringBuilder()
                    children?.let {
                        stringBuilder.append(" ")
                        if (expandableItem.isExpanded && children.isNotEmpty()) {
                            stringBuilder.append(context.getString(R.string.ada_expandedState))
                        } else if (!expandableItem.isExpanded && children.isNotEmpty()) {
                            stringBuilder.append(context.getString(R.string.ada_collapsedState))
                        }
                        Unit
                    }
                    host?.contentDescription = title.text.toString()+stringBuilder.toString()
                }
            }
        }

        /**
         * Stores the item bound to this holder
         */
        fun bindItem(item: ExpandableItem){
            this.expandableItem = item
        }

        /**
         * Takes in the expandable item which is expanded and collapses its expanded children
         * Not only the one level children but all of it which is nested in it.
         * @param item -> pass the parent expandable item
         * @return -> total number of items collapsed in the list, is used for removing them from the main collection
         */
        private fun collapseChildren(item: ExpandableItem) : Int {
            // Only an expanded item has rows below it in the flat list; a collapsed item
            // contributes 0.
            if(item.isExpanded) {
                item.isExpanded = false
                item.expandableSubItemList?.let {
                    // Counts the direct children, then adds each child's own recursive count. For
                    // example, two children where the first is expanded with three collapsed
                    // children give 2 + 3 = 5 rows to remove.
                    var lastPosition = it.size
                    for (subItem in it) {
                        // Each descendant's level is reset to 0. onItemExpanded assigns levels
                        // again from the parent when the children are shown.
                        subItem.level = 0
                        lastPosition += collapseChildren(subItem)
                    }
                    return lastPosition
                }
            }
            return 0
        }

        /**
         * Called when an item is tapped: expands or collapses its children,
         * and notifies the callback when the item has no children
         */
        override fun onItemExpanded(expandableItem: ExpandableItem) {
            // A null sub-item list is treated as empty, which sends the tap to the click callback
            // below.
            val children = expandableItem.expandableSubItemList ?: listOf()
            // Items of type PART neither expand nor notify the callback.
            if(ContentLevel.PART != expandableItem.type) {
                children.applyIfNotEmpty {
                    // This is the depth limit. With maxLevel 3, a level 2 item can open but a
                    // level 3 item cannot; -1 skips the check.
                    if (expandableItem.level < maxLevel || maxLevel == -1) {
                        // Children sit together right after the parent's row, so they start at the
                        // parent's adapter position plus one.
                        val childLinearPosition = adapterPosition + 1
                        if (expandableItem.isExpanded) {
                            expandIndicator.setImageResource(R.drawable.exp_expand_ic)
                            // The count must be taken before the clear. collapseChildren walks the
                            // nested lists to size the range that subList then removes from the
                            // flat list.
                            val collapsedItemsCount: Int = collapseChildren(expandableItem)
                            expandableItemViewList.subList(childLinearPosition, childLinearPosition + collapsedItemsCount)
                                .clear()
                            notifyItemRangeRemoved(childLinearPosition, collapsedItemsCount)
                            expandableItem.isActive = false
                            notifyItemChanged(adapterPosition)
                        } else {
                            // Saved for the posted scroll, which runs after this method returns.
                            val previousSelectedPos: Int = adapterPosition
                            expandIndicator.setImageResource(R.drawable.exp_collapse_ic)
                            // A level 1 item marks itself active; deeper items instead mark the
                            // level 1 item whose childIdList contains their id.
                            if (expandableItem.level == 1) {
                                expandableItem.isActive = true
                                notifyItemChanged(adapterPosition)
                            } else {
                                findItemEntryById(expandableItem.id)?.let { entry ->
                                    entry.second.let {
                                        if (it.isActive.not()) {
                                            it.isActive = true
                                            notifyItemChanged(entry.first)
                                        }
                                    }
                                }
                            }
                            expandableItem.isLastItem = false
                            expandableItem.isExpanded = true
                            // Each child is one level and one offset step deeper than its parent.
                            // A parent at level 1 and offset 0 gives children at level 2 and
                            // offset 1.
                            for (child in it) {
                                child.level = expandableItem.level + 1
                                child.offset = expandableItem.offset + 1
                            }
                            expandableItemViewList.addAll(childLinearPosition, it)
                            notifyItemRangeInserted(childLinearPosition, it.size)
                            // Refreshes the parent row so its view shows the new expanded state.
                            notifyItemChanged(expandableItemViewList.indexOf(expandableItem))
                            // Posting defers the scroll until after the current work, including
                            // the insertion, has been handled. An offset of 0 places the tapped
                            // row at the top edge.
                            dayTocItemView.post {
                                layoutManager.scrollToPositionWithOffset(previousSelectedPos, 0)
                            }
                        }
                    }
                }
                // Leaf items, those with no children, report the tap to the callback instead of
                // expanding.
                if(children.isEmpty()) {
                     callback?.onItemClicked(expandableItem)
                }
            }


        }
    }

    /**
     * Finds the first level item whose child ids contain the given id, together with its position
     */
    private fun findItemEntryById(id : String?) : Pair<Int, ExpandableItem>? {
        // index counts every scanned item, not only level 1 ones, so the returned position is the
        // row's flat-list position as passed to notifyItemChanged. A null id, or no match, returns
        // null.
        var index = 0
        id?.let {
            for(item in expandableItemViewList) {
                if(item.level == 1) {
                    item.childIdList?.let {
                        if (it.contains(id)) {
                            return Pair(index, item)
                        }
                    }
                }
                index++
            }
        }
        return null
    }

    /**
     * Assigned in onAttachedToRecyclerView. The cast requires a LinearLayoutManager, and the
     * expand path uses this property, so the adapter must be attached first.
     */
    private lateinit var layoutManager: LinearLayoutManager

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutManager = recyclerView.layoutManager as LinearLayoutManager
    }

    override fun getItemCount() = expandableItemViewList.size

    override fun onBindViewHolder(holder: ExpandableViewHolder, position: Int) {
        val item = expandableItemViewList[position]
        // The row view is bound before bindItem, receiving the holder itself along with maxLevel.
        holder.dayTocItemView.bind(item, holder, maxLevel)
        holder.bindItem(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpandableViewHolder {
        // Rows are built from the adapter's context and sized to full width and content height.
        return ExpandableViewHolder( DayTocItemView(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

        })
    }
}
