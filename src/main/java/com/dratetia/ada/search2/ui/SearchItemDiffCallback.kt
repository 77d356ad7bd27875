package com.dratetia.ada.search2.ui

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType

internal class SearchItemDiffCallback : DiffUtil.ItemCallback<SearchItemModel>() {

    @SuppressLint("DiffUtilEquals")
    override fun areItemsTheSame(oldItem: SearchItemModel, newItem: SearchItemModel): Boolean {
        return when {
            // Headers count as the same item only when fully equal, so a changed header is
            // replaced instead of updated in place.
            newItem is SearchItemModel.SectionHeader -> oldItem == newItem
            else -> oldItem.getViewType() == newItem.getViewType() && oldItem.id == newItem.id
        }
    }

    /**
     * Compares the full items, so a change in other fields of an item with the same id rebinds
     * its row.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: SearchItemModel, newItem: SearchItemModel): Boolean {
        return oldItem == newItem
    }
}
