/*
 * Binds SearchItemModel search results to figure, video, interactive, note and view-all holders,
 * with SearchItemDiffCallback computing list changes. A model's view type is the ordinal of its
 * CarouselType; onCreateViewHolder turns that ordinal back into a holder, and onBindViewHolder
 * casts the item according to the holder's class. Every holder shares one click listener, and the
 * optional outline provider and itemBinder are passed to each holder's create call.
 */
package com.dratetia.ada.search2.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.ui.filter.FigureViewHolder
import com.dratetia.ada.search2.ui.filter.InteractiveViewHolder
import com.dratetia.ada.search2.ui.filter.NoteViewHolder
import com.dratetia.ada.search2.ui.filter.VideoViewHolder
import com.dratetia.ada.search2.ui.filter.ViewAllViewHolder

class SearchItemAdapter(
    private val outlineProvider: ViewOutlineProvider?,
    private val itemClickListener: View.OnClickListener,
    private val itemBinder: ((
        itemView: View,
        view: View,
        item: SearchItemModel,
    ) -> Unit)?
) :
    ListAdapter<SearchItemModel, RecyclerView.ViewHolder>(SearchItemDiffCallback()) {
    /**
     * Passed to figure, video and interactive holders at bind time, so a new provider reaches only
     * holders bound after it is set.
     */
    private var requestProvider: SearchRequestProvider? = null
    fun setRequestProvider(provider: SearchRequestProvider?) {
        requestProvider = provider
    }

    /**
     * The id is the hash of the model's id, so models whose ids hash alike share an id, and a null
     * model or id gives NO_ID.
     */
    override fun getItemId(position: Int): Long = getItem(position)?.id?.hashCode()?.toLong() ?: RecyclerView.NO_ID

    /**
     * Positions outside 0 until itemCount, or a model without a view type, give -1, which
     * onCreateViewHolder rejects.
     */
    override fun getItemViewType(position: Int) = if (itemCount <= position || position < 0) -1
    else getItem(position)?.getViewType()?.ordinal ?: -1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FigureViewHolder -> {
                // The safe cast yields null if the model does not match the holder, and the holder
                // is then bound with null. The model is also stored as the view's tag, where code
                // given only the view can read it.
                val item = getItem(position) as? SearchItemModel.Figure
                holder.bind(item, requestProvider)
                holder.itemView.tag = item
            }

            is VideoViewHolder -> {
                val item = getItem(position) as? SearchItemModel.Video
                holder.bind(video = item, searchRequestProvider = requestProvider)
                holder.itemView.tag = item
            }

            is InteractiveViewHolder -> {
                val item = getItem(position) as? SearchItemModel.Interactive
                holder.bind(item, requestProvider)
                holder.itemView.tag = item
            }

            is NoteViewHolder -> {
                val item = getItem(position) as? SearchItemModel.Note
                holder.bind(item)
                holder.itemView.tag = item
            }

            is ViewAllViewHolder -> {
                val item = getItem(position) as? SearchItemModel.ViewAll
                holder.bind(item)
                holder.itemView.tag = item
            }
        }
    }

    /**
     * Only these five CarouselType ordinals create holders; every other type, such as Page or
     * Undefined, throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        CarouselType.Figure.ordinal -> FigureViewHolder.create(
            parent,
            true,
            outlineProvider,
            itemBinder
        ) as RecyclerView.ViewHolder

        CarouselType.Video.ordinal -> VideoViewHolder.create(
            parent,
            true,
            outlineProvider,
            itemBinder
        ) as RecyclerView.ViewHolder

        CarouselType.Interactive.ordinal -> InteractiveViewHolder.create(
            parent,
            true,
            outlineProvider,
            itemBinder
        ) as RecyclerView.ViewHolder

        CarouselType.Note.ordinal -> NoteViewHolder.create(
            parent,
            true,
            outlineProvider,
            itemBinder
        ) as RecyclerView.ViewHolder
        
        CarouselType.ViewAll.ordinal -> ViewAllViewHolder.create(
            parent,
            true,
            outlineProvider,
            itemBinder
        ) as RecyclerView.ViewHolder

        else -> throw IllegalStateException("Unknown view type!")
    }.apply {
        itemView.setOnClickListener(itemClickListener)
    }
}
