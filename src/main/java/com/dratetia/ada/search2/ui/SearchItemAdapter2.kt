package com.dratetia.ada.search2.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.ui.filter.ClearAllViewHolder
import com.dratetia.ada.search2.ui.filter.HistoryViewHolder
import com.dratetia.ada.search2.ui.filter.SectionHeaderViewHolder

/**
 * Used to generate and manage the list of items that we want to display for search items.
 *
 * These items correspond to recent searches and the section header shown above them.
 */
class SearchItemAdapter2(private val itemClickListener: View.OnClickListener,
                         private val headerActionListener: (() -> Unit)?)
    : ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {

    // return the history item at the position, or null if the item there is of another kind.
    fun getHistoryItem(position: Int): SearchItemModel.History? =
        when (val item = getItem(position)) {
            is SearchItemModel.History -> item
            else -> null
        }

    /**
     * Derived from the id's hash, so two ids with the same hash give the same item id; a null item
     * gives -1.
     */
    override fun getItemId(position: Int) = getItem(position)?.id?.hashCode()?.toLong() ?: -1

    /**
     * View types are CarouselType ordinals, so reordering that enum changes these values
     * consistently as long as getViewType maps through the same enum.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        CarouselType.SectionHeader.ordinal -> ClearAllViewHolder.create(parent, headerActionListener)
        CarouselType.History.ordinal -> HistoryViewHolder.create(parent, itemClickListener)
        else -> throw IllegalStateException("Unknown view type!")
    }

    /**
     * Out-of-range positions return NO_POSITION rather than throwing from getItem.
     */
    override fun getItemViewType(position: Int) = when (position) {
        in 0 until itemCount -> getItem(position).getViewType().ordinal
        else -> RecyclerView.NO_POSITION
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header cast is unchecked and throws if the item at that position is not a
        // SectionHeader; history rows fall back to an empty label.
        when (holder) {
            is SectionHeaderViewHolder -> holder.bind(getItem(position) as SearchItemModel.SectionHeader)
            is HistoryViewHolder -> holder.setLabel((getItem(position) as? SearchItemModel.History)?.keyword ?: "")
        }
    }

    override fun getCurrentList(): List<SearchItemModel> = super.getCurrentList()

    override fun onCurrentListChanged(previousList: List<SearchItemModel>, currentList: List<SearchItemModel>) {
        super.onCurrentListChanged(previousList, currentList)
    }
}
