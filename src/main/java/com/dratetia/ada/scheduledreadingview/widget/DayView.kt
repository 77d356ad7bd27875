/*
 * Shows one day's expandable reading items under a date header. setData copies the top-level items
 * into a new list and fills each item's childIdList through collectIds. It then splices the
 * children of each PART item in right after it, marked expanded and one offset deeper. The flat
 * list goes to a new ExpandableItemAdapter, or tvEmpty is shown when there are no items, and
 * bindRow fills the header when a row item is given.
 */
package com.dratetia.ada.scheduledreadingview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.adapter.ExpandableItemAdapter
import com.dratetia.ada.scheduledreadingview.listeners.ItemClickListener
import com.dratetia.ada.scheduledreadingview.model.ContentLevel
import com.dratetia.ada.scheduledreadingview.model.DayViewRowItem
import com.dratetia.ada.scheduledreadingview.model.ExpandableItem
import com.dratetia.ada.scheduledreadingview.model.ExpandableItemListCollection
import com.dratetia.ada.scheduledreadingview.switchmap.goneViews
import com.dratetia.ada.scheduledreadingview.switchmap.applyIfNotEmpty
import com.dratetia.ada.scheduledreadingview.switchmap.setActiveDate
import com.dratetia.ada.scheduledreadingview.switchmap.setBoldText
import com.dratetia.ada.scheduledreadingview.switchmap.showViews
import kotlinx.android.synthetic.main.day_view.view.*

@SuppressLint("CheckResult")
class DayView @JvmOverloads constructor(context: Context,
                                        attrs: AttributeSet? = null,
                                        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.day_view, this, true)
    }

    // Recursively gathers the ids of all descendants into each item's childIdList
    // and returns the item's own id
    private fun collectIds(
        item: ExpandableItem?
    ): String {
        // Stays empty when the item or its id is null, so a null item adds an empty string to its
        // parent's list.
        var itemId = ""
        val subItems = item?.expandableSubItemList ?: emptyList()
        if (subItems.isEmpty()) {
            itemId = item?.id ?: return itemId
        } else {
            for (subItem in subItems) {
                if (item?.childIdList == null) {
                    item?.childIdList = ArrayList()
                }
                // Adds the child's own id and then its descendants' ids, so the parent ends up
                // holding every id below it; in the example below, 3 collects 5, 10, 6 and 11.
                item?.childIdList?.add(collectIds(subItem))
                if (subItem.childIdList == null) {
                    subItem.childIdList = ArrayList()
                }
                subItem.childIdList?.let { item?.childIdList?.addAll(it) }
            }

            itemId = item?.id ?: return itemId

        }
        return itemId
    }

    private fun toggleEmptyState(showList: Boolean) {
        if (showList) {
            goneViews(tvEmpty)
            showViews(rvDayItem, imgCircle)
        } else {
            showViews(tvEmpty)
            goneViews(imgCircle, rvDayItem)
        }
    }

    private fun bindRow(dayRowItem: DayViewRowItem) {
        tvDayRow.text = dayRowItem.dateAndMonth
        tvDateOnly.text = "${dayRowItem.date}"
        tvDateOnly.setActiveDate(dayRowItem.isToday)
        tvDayRow.setBoldText(dayRowItem.isToday)
    }

    fun setData(
        context: Context, expandableItemListCollections: ExpandableItemListCollection,
        itemClickListener: ItemClickListener?, dayRowItem: DayViewRowItem?
    ) {
        // make a list item copy so we dont
        // affect the original one
        val itemExpandableList = ArrayList<ExpandableItem>()
        // Only the list is new; its elements are the caller's item objects, so the level and
        // offset writes below change those items too.
        itemExpandableList.addAll(expandableItemListCollections.expandableList.orEmpty())
        for (item in itemExpandableList) {
            (item as? ExpandableItem)?.level = 1
            (item as? ExpandableItem)?.offset = 1
        }
        // first collect all ids then set;
        // for example item -> {1, [2, 4 -> [8, 16]], [3 -> [5 -> [10], 6 -> [11]]]}
        expandableItemListCollections.expandableList?.forEach {
            collectIds(it)
        }

        // reversed() iterates a separate list, so inserting into itemExpandableList inside the
        // loop is allowed, and only top-level items are visited, so just one level of children is
        // spliced in; for [A(PART: a1, a2), B], A at index 0 gives [A, a1, a2, B] with a1 and a2
        // at offset 2.
        itemExpandableList.reversed().forEach {
            if (it is ExpandableItem && it.type == ContentLevel.PART) {
                it.expandableSubItemList.applyIfNotEmpty { subItemList ->
                    it.isExpanded = true

                    subItemList.forEach { subItem ->
                        subItem.offset = it.offset+1
                    }
                    val subItemIndex = itemExpandableList.indexOf(it)
                    // Children go directly after their parent; at the last index that is the end
                    // of the list.
                    if (subItemIndex == itemExpandableList.size - 1) {
                        itemExpandableList.addAll(subItemList)
                    } else {
                        itemExpandableList.addAll(subItemIndex + 1, subItemList)
                    }
                }
            }
        }

        // The check uses the caller's list, so the empty state appears only when there were no
        // top-level items.
        if (expandableItemListCollections.expandableList != null && !expandableItemListCollections.expandableList.isNullOrEmpty()) {
            toggleEmptyState(true)
            rvDayItem?.layoutManager = LinearLayoutManager(context)
            (rvDayItem.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            rvDayItem?.adapter = ExpandableItemAdapter(
                context, itemClickListener,
                itemExpandableList, expandableItemListCollections.levels
            )
        } else {
            toggleEmptyState(false)
        }
        // Without a row item the header keeps the text it had before.
        if (dayRowItem != null) {
            bindRow(dayRowItem)
        }
    }

}
