/*
 * Binds SearchItemModel rows to view holders that are picked by view type. The status rows (empty,
 * welcome, network and error) take their content from screenInfo. submitViewState stores the query
 * before it submits the list, so rows bound from the new list use the new query. setNetworkState
 * rebinds only a trailing network-state row. A section header click is sent out through
 * clickEvents. Item rows get the shared click listener and a button accessibility role when their
 * holder is created.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.common.outline.OutlineProviders
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchItemModel.Carousel
import com.dratetia.ada.search2.model.SearchItemModel.Figure
import com.dratetia.ada.search2.model.SearchItemModel.Interactive
import com.dratetia.ada.search2.model.SearchItemModel.Note
import com.dratetia.ada.search2.model.SearchItemModel.Page
import com.dratetia.ada.search2.model.SearchItemModel.SectionHeader
import com.dratetia.ada.search2.model.SearchItemModel.Video
import com.dratetia.ada.search2.model.SearchScreenInfoList
import com.dratetia.ada.search2.model.SearchScreenState
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.ui.filter.CarouselViewHolder
import com.dratetia.ada.search2.ui.filter.EmptyViewHolder
import com.dratetia.ada.search2.ui.filter.ErrorStateViewHolder
import com.dratetia.ada.search2.ui.filter.FigureViewHolder
import com.dratetia.ada.search2.ui.filter.InteractiveViewHolder
import com.dratetia.ada.search2.ui.filter.ItemViewHolder
import com.dratetia.ada.search2.ui.filter.NetworkStateViewHolder
import com.dratetia.ada.search2.ui.filter.NoteViewHolder
import com.dratetia.ada.search2.ui.filter.PageViewHolder
import com.dratetia.ada.search2.ui.filter.SectionHeaderViewHolder
import com.dratetia.ada.search2.ui.filter.VideoViewHolder
import com.dratetia.ada.search2.ui.filter.WelcomeViewHolder

/**
 * itemActionCallback, queryProvider and queryFormatter may be null. When queryFormatter or
 * queryProvider is null, the empty or welcome label is set to an empty string.
 */
internal class SearchAdapter(
    private val context: Context,
    private val itemClickListener: View.OnClickListener,
    private val retryButtonClickListener: View.OnClickListener,
    private val clearQueryClickListener: View.OnClickListener,
    private val itemActionCallback: ((itemView: View, parent: View, item: SearchItemModel) -> Unit)?,
    private val queryProvider: (() -> String)?,
    private val queryFormatter: ((String) -> CharSequence)?,
) : ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {

    /**
     * Holds the latest event from a section header click. Its value is set directly, so it must be
     * written on the main thread.
     */
    val clickEvents = MutableLiveData<SearchSection>()

    /**
     * Passed to carousel, note, figure and interactive holders when they are bound. Changing it
     * affects only rows bound after the change.
     */
    var listener: SearchRequestProvider? = null

    /**
     * Read only when the network-state or error-state row is bound.
     */
    private var networkState: NetworkState? = null

    /**
     * The query from the last submitViewState. It goes to the video and item holders and to
     * queryFormatter for the empty row.
     */
    private var query = ""

    /**
     * Each status row binds the first entry whose state matches its own. If no entry matches, the
     * info bind is skipped, but the label or network state is still set.
     */
    var screenInfo: SearchScreenInfoList = SearchScreenInfoList(listOf())

    /**
     * Resolved when the first carousel, figure, video or interactive holder is created. After
     * that, a single outline provider is shared by all of them.
     */
    private val cornerRadius: Float by lazy {
        context.resources.getDimension(R.dimen.search_card_corner_radius)
    }

    private val outlineProvider: ViewOutlineProvider by lazy {
        OutlineProviders.roundRect(cornerRadius)
    }

    /**
     * If the last row is another type, the new state is only stored and appears the next time a
     * status row is bound. With an empty list the probe at -1 gets view type -1, so nothing is
     * notified.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        networkState = newNetworkState
        // Only the trailing network state row needs refreshing
        if (getItemViewType(itemCount - 1) == CarouselType.NetworkState.ordinal) {
            notifyItemChanged(itemCount - 1)
        }
    }

    fun submitViewState(viewState: SearchViewState) {
        query = viewState.query
        submitList(viewState.itemsToShow)
    }

    /**
     * The id is the hash of the item id, so two ids with equal hashes give the same row id. A
     * position out of range gives NO_ID, and a null id gives -1.
     */
    override fun getItemId(position: Int) =
        if (position < 0 || itemCount <= position) RecyclerView.NO_ID else (getItem(position)?.id?.hashCode() ?: -1)
            .toLong()

    /**
     * An out-of-range position returns -1, which matches no type, so the empty-list probe in
     * setNetworkState is harmless. Any other value is an ordinal that must match the CarouselType
     * ordinals used in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) =
        if (position < 0 || itemCount <= position) -1 else getItem(position).getViewType().ordinal

    /**
     * Dispatches on the holder class, not on the view type. Item rows store the bound model in
     * their tag, which is the per-row data reachable from the View passed to the shared click
     * listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {

            is SectionHeaderViewHolder -> {
                holder.bind(getItem(position) as? SectionHeader)
            }
            is CarouselViewHolder -> {
                // This cast and the one in the Note branch throw if the item does not match the
                // holder. The other branches use safe casts and pass null to bind.
                val items = (getItem(position) as Carousel)
                holder.bind(items.items, requestProvider = listener)
            }
            is NoteViewHolder -> {
                val item = (getItem(position) as Note)
                holder.bind(item, listener)
                holder.itemView.tag = item
            }
            is FigureViewHolder -> {
                val item = (getItem(position) as? Figure)
                holder.bind(item, listener)
                holder.itemView.tag = item
            }
            is VideoViewHolder -> {
                val item = (getItem(position) as? Video)
                holder.bind(query, item)
                holder.itemView.tag = item
            }
            is PageViewHolder -> {
                val item = (getItem(position) as? Page)
                holder.bind(item)
                holder.itemView.tag = item
            }
            is ItemViewHolder -> {
                val item = getItem(position)
                holder.bind(query, item)
                holder.itemView.tag = item
            }

            is InteractiveViewHolder -> {
                val item = (getItem(position) as? Interactive)
                holder.bind(item, listener)
                holder.itemView.tag = item
            }
            is EmptyViewHolder -> {
                // The label is set even when no SEARCH_EMPTY entry exists. It is set to the
                // formatted query or to an empty string.
                screenInfo.searchScreenItemInfoList.firstOrNull { it.searchScreenState == SearchScreenState.SEARCH_EMPTY }
                    ?.let { holder.bind(it) }
                holder.setLabel(queryFormatter?.invoke(query) ?: "")
            }
            is WelcomeViewHolder -> {
                screenInfo.searchScreenItemInfoList.firstOrNull { it.searchScreenState == SearchScreenState.WELCOME }
                    ?.let { holder.bind(it) }
                // The welcome label comes from queryProvider, not from the stored query. A null
                // provider gives an empty label.
                holder.setLabel(queryProvider?.invoke().orEmpty())
            }
            is NetworkStateViewHolder -> {
                screenInfo.searchScreenItemInfoList.firstOrNull { it.searchScreenState == SearchScreenState.NETWORK_ERROR }
                    ?.let { holder.bindInfo(it) }
                // Called on every bind, with or without a NETWORK_ERROR entry. This is how the
                // notifyItemChanged in setNetworkState shows the new state.
                holder.bindNetworkState(networkState)
            }
            is ErrorStateViewHolder -> {
                screenInfo.searchScreenItemInfoList.firstOrNull { it.searchScreenState == SearchScreenState.ERROR }
                    ?.let { holder.bindInfo(it) }
                holder.bindNetworkState(networkState)
            }
        }
    }

    /**
     * Chapter, Content and Glossary share ItemViewHolder. Any type not listed, including -1,
     * throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when (viewType) {
            CarouselType.SectionHeader.ordinal -> {
                // Each header click replaces the value of clickEvents, so observers see only the
                // newest event.
                SectionHeaderViewHolder.create(parent) { event ->
                    clickEvents.value = event
                }
            }

            CarouselType.Chapter.ordinal, CarouselType.Content.ordinal, CarouselType.Glossary.ordinal -> {
                ItemViewHolder.create(parent)
            }
            CarouselType.Page.ordinal -> PageViewHolder.create(parent)
            CarouselType.Note.ordinal -> NoteViewHolder.create(parent)
            CarouselType.Carousel.ordinal -> CarouselViewHolder.create(
                parent = parent,
                provider = outlineProvider,
                itemClickListener = itemClickListener,
                callback = itemActionCallback
            )

            CarouselType.Figure.ordinal -> FigureViewHolder.create(
                parent = parent,
                outlineProvider = outlineProvider,
                listener = itemActionCallback
            )
            CarouselType.Video.ordinal -> VideoViewHolder.create(
                provider = outlineProvider,
                parent = parent,
                onOptionsClick = itemActionCallback
            )

            CarouselType.Interactive.ordinal -> InteractiveViewHolder.create(
                parent = parent,
                forBrowse = false,
                outlineProvider = outlineProvider,
                listener = itemActionCallback
            )
            CarouselType.Empty.ordinal -> {
                EmptyViewHolder.create(parent, clearQueryClickListener)
            }
            CarouselType.Welcome.ordinal -> WelcomeViewHolder.create(parent)
            CarouselType.NetworkState.ordinal -> NetworkStateViewHolder.create(
                parent, retryButtonClickListener
            )
            CarouselType.ErrorState.ordinal -> ErrorStateViewHolder.create(
                parent, retryButtonClickListener
            )

            else -> throw IllegalStateException("Unknown view type! - $viewType")
        }
        // Attached once when the holder is created, not on each bind, so recycled rows keep the
        // listener and role. Headers, carousels and status rows get neither.
        when (viewType) {
            CarouselType.Chapter.ordinal, CarouselType.Content.ordinal,
            CarouselType.Note.ordinal, CarouselType.Page.ordinal,
            CarouselType.Glossary.ordinal, CarouselType.Figure.ordinal,
            CarouselType.Interactive.ordinal, CarouselType.Video.ordinal -> {
                viewHolder.itemView.setOnClickListener(itemClickListener)
                viewHolder.itemView.setA11yButtonRole()
            }
        }
        return viewHolder
    }
}
