/*
 * Shows chapters in a RecyclerView whose ListAdapter diffs each list given to setValues against
 * the previous one, with each row a MojoNoteChapterItemView bound by a ChapterViewHolder. A tap
 * travels from the row to its holder and then to the callback given to setChapterClickListener,
 * together with the bound ChapterItem. Holders capture the callback when they are created, so it
 * should be set before rows are first built.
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
import com.dratetia.ada.notebook.ui.ListDividerDecoration

class MojoNoteChapterListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stable ids are turned on as the adapter is created, which happens in init before it is
     * attached; RecyclerView rejects this call once the adapter has observers.
     */
    val chapterListAdapter: ChapterAdapter by lazy {
        ChapterAdapter().apply { setHasStableIds(true) }
    }
    private var recyclerView: RecyclerView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_chapter_list, this, true)
        val progressBar: ProgressBar = view.findViewById(R.id.progressbar)
        recyclerView = view.findViewById<RecyclerView>(R.id.chapter_section_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chapterListAdapter
            addItemDecoration(ListDividerDecoration.create(context))
            itemAnimator = null
        }
    }

    fun setChapterClickListener(chapterClickListener: ((chapter: ChapterItem, checked: Boolean) -> Unit)?) {
        chapterListAdapter.setClickCallback(chapterClickListener)
    }

    fun setValues(chapterList: List<ChapterItem>) {
        // An empty list hides the RecyclerView but is still submitted, so the old rows are
        // cleared.
        recyclerView.visibility=if(chapterList.isEmpty()) View.GONE else View.VISIBLE
        chapterListAdapter.submitList(chapterList)
    }

    class ChapterAdapter : ListAdapter<ChapterItem, RecyclerView.ViewHolder>(diffCallback) {
        private var clickCallback: ((chapter: ChapterItem, checked: Boolean) -> Unit)? = null

        fun setClickCallback(chapterClickListener: ((chapter: ChapterItem, checked: Boolean) -> Unit)?) {
            this.clickCallback = chapterClickListener
        }

        /**
         * Ids come from hashCode, so equal items share an id, and so do unequal items whose hashes
         * collide.
         */
        override fun getItemId(position: Int):Long{
            return getItem(position).hashCode().toLong()
        }

        /**
         * Each distinct hash is its own view type, so holders are reused only between items with
         * the same hash; onCreateViewHolder ignores the type.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)
            return item.hashCode()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ChapterViewHolder) {
                var chapterItem = getItem(position)
                holder.bind(chapterItem)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // The holder keeps the callback set at creation time; a later setClickCallback does
            // not reach holders already built.
            return ChapterViewHolder.create(parent, clickCallback)
        }
    }

    class ChapterViewHolder(v: View, private val clickCallback: ((chapter: ChapterItem, checked: Boolean) -> Unit)?)
        : RecyclerView.ViewHolder(v), MojoNoteChapterItemView.ChapterClickListener {

        private var chapterItem: ChapterItem? = null

        override fun onChapterClick(view: View?, isChecked: Boolean) {
            // Passes the item from the last bind; a click before any bind, or after binding null,
            // throws at the !!.
            clickCallback?.invoke(chapterItem!!, isChecked)
        }

        fun bind(chapterItem: ChapterItem?) {
            this.chapterItem = chapterItem
            with(itemView as MojoNoteChapterItemView) {
                listener = this@ChapterViewHolder
                this.chapterItem = chapterItem
            }
        }

        companion object {
            fun create(parent: ViewGroup, chapterClickListener: ((chapter: ChapterItem, checked: Boolean) -> Unit)?): ChapterViewHolder {
                // The layout's root must be a MojoNoteChapterItemView, since bind casts itemView
                // to it.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.view_mojo_notebook_chapter_list_item, parent, false) as MojoNoteChapterItemView

                return ChapterViewHolder(view, chapterClickListener)
            }
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<ChapterItem>() {
            override fun areItemsTheSame(oldItem: ChapterItem, newItem: ChapterItem): Boolean {
                // Items count as the same only when equal and of the same type, so any change in
                // equality shows as a removal plus an insertion.
                return oldItem.type == newItem.type && oldItem == newItem
            }

            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: ChapterItem, newItem: ChapterItem): Boolean {
                // DiffUtil asks this only for pairs already judged the same item, and it looks at
                // type and isSelected alone.
                return oldItem.type == newItem.type
                        && oldItem.isSelected == newItem.isSelected
            }
        }
    }
}
