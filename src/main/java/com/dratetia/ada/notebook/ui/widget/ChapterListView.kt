/*
 * Shows chapter items in a RecyclerView next to a progress bar, both driven by setState. The
 * spinner follows isLoading, the list hides when items is null or empty, and the items go to a
 * ListAdapter that diffs them against the previous list. A click listener set through
 * setOnChapterClickListener is kept in the adapter and handed to each view holder when it is
 * created. Each holder then registers itself as its ChapterItemView's listener, so a click comes
 * back as the bound item and a flag.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.ChapterViewState

/**
 * [FrameLayout] for displaying list items.
 */
class ChapterListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    private val progressBar: ProgressBar
    private val sectionList: RecyclerView

    /**
     * Created lazily on first access, which happens in init when it is set as the adapter; stable
     * ids let RecyclerView match rows by getItemId across updates.
     */
    private val chapterListAdapter: ChapterAdapter by lazy {
        ChapterAdapter().apply {
            setHasStableIds(true)
        }
    }

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_mojo_notebook_chapter_list, this, true)

        progressBar = view.findViewById(R.id.progressbar)
        sectionList = view.findViewById<RecyclerView>(R.id.chapter_section_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chapterListAdapter
            // With no item animator, list changes are applied without change animations.
            itemAnimator = null
        }
    }

    /**
     * Only holders created after this call get the new action, because onCreateViewHolder reads it
     * once per holder; holders that already exist keep the action they were built with.
     */
    fun setOnChapterClickListener(action: ((item: ChapterItem, isSelected: Boolean) -> Unit)?) {
        chapterListAdapter.setClickListener(action)
    }

    fun setState(state: ChapterViewState) {
        progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE

        sectionList.visibility = if (state.items.isNullOrEmpty()) View.GONE else View.VISIBLE

        // submitList diffs the new list on a background thread; a null list clears the adapter.
        chapterListAdapter.submitList(state.items)
    }

    private class ChapterAdapter : ListAdapter<ChapterItem, RecyclerView.ViewHolder>(diffCallback) {
        private var clickListener: ((ChapterItem, Boolean) -> Unit)? = null

        fun setClickListener(action: ((ChapterItem, Boolean) -> Unit)?) {
            clickListener = action
        }

        private fun getChapter(position: Int): ChapterItem = getItem(position)

        /**
         * Ids and view types both come from the item's hashCode, so items with equal hashes share
         * an id. Holders are pooled per distinct hash, so a holder is reused only for an item with
         * the same hash.
         */
        override fun getItemId(position: Int): Long = getChapter(position).hashCode().toLong()

        override fun getItemViewType(position: Int): Int = getChapter(position).hashCode()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only returns ChapterViewHolder, so this check always passes.
            if (holder is ChapterViewHolder) {
                val chapter = getChapter(position)
                holder.bind(chapter)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ChapterViewHolder.create(parent, clickListener)
        }
    }

    class ChapterViewHolder(
        v: View,
        private val clickListener: ((ChapterItem, Boolean) -> Unit)?
    ) :
        RecyclerView.ViewHolder(v),
        ChapterItemView.ChapterClickListener {
        private var chapter: ChapterItem? = null

        override fun onItemClick(view: View?, isSelected: Boolean) {
            // chapter!! throws if a click arrives before bind, or after null was bound.
            clickListener?.invoke(chapter!!, isSelected)
        }

        fun bind(chapter: ChapterItem?) {
            // The listener is set before chapterItem, so it is already in place when the setter
            // rebinds the view; an item equal to the one already shown is not redrawn.
            this.chapter = chapter
            with(itemView as ChapterItemView) {
                listener = this@ChapterViewHolder
                chapterItem = chapter
            }
        }

        companion object {
            fun create(
                parent: ViewGroup,
                clickListener: ((ChapterItem, Boolean) -> Unit)?
            ): ChapterViewHolder {
                // The cast needs the layout's root to be a ChapterItemView; any other root throws
                // ClassCastException.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_notebook_chapter_list_item, parent, false) as ChapterItemView
                return ChapterViewHolder(view, clickListener)
            }
        }
    }

    companion object {
        private val diffCallback: DiffUtil.ItemCallback<ChapterItem> = object : DiffUtil.ItemCallback<ChapterItem>() {
            @SuppressLint("DiffUtilEquals")
            override fun areItemsTheSame(
                oldItem: ChapterItem,
                newItem: ChapterItem
            ): Boolean {
                // A row counts as the same only when type and isSelected both match, so toggling
                // selection makes DiffUtil remove the old row and insert a new one instead of
                // updating it in place.
                return oldItem.type == newItem.type && oldItem.isSelected == newItem.isSelected
            }

            override fun areContentsTheSame(
                oldItem: ChapterItem,
                newItem: ChapterItem
            ): Boolean {
                // Called only for pairs that areItemsTheSame accepted; returning false rebinds the
                // row through onBindViewHolder.
                return oldItem.type == newItem.type && oldItem == newItem
            }
        }
    }
}
