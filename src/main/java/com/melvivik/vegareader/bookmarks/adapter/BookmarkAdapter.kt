/*
 * Adapts a list of BookmarkItem into three kinds of RecyclerView rows, picked from each item's
 * flags: header rows, a "remove all" row and bookmark rows. The item flags (isUndoVisible,
 * isDeletable) and a set of selected adapter positions are the shared state. Public methods, row
 * clicks and the row callbacks change that state, and notify calls trigger the rebind. Once
 * attached, the adapter captures the LinearLayoutManager and, after the first layout, tells
 * stickyBottomHandler on every scroll whether the last row is visible. Bookmark taps either toggle
 * selection or remove the bookmark through actionHandler.
 */
package com.melvivik.vegareader.bookmarks.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvivik.vegareader.bookmarksview.listener.BookmarkActionListener
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.bookmarksview.theme.ThemeResolver
import com.melvivik.vegareader.bookmarksview.view.BookmarksView2
import com.melvivik.vegareader.bookmarksview.widget.BookmarkItemView
import com.melvivik.vegareader.recentview.util.toSpanned
import com.dratetia.ada.bookmarksview.R

/**
 * Also serves as the BookmarkItemView.BookmarkActionListener handed to every bookmark row, so
 * onUndo, onDelete and onClose from rows arrive here.
 */
class BookmarkAdapter(
    private val context: Context,
    private var bookmarks: ArrayList<BookmarkItem>?,
    private val actionHandler: BookmarksView2?,
    private val stickyBottomHandler: BookmarkActionListener,
    private val selectionListener: SelectionListener?,
    private val themeId: Int,
    private val styleId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), BookmarkItemView.BookmarkActionListener {

    private var stickyPosition: StickyPosition? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Adapter positions, not items; null until the first setPositionSelected call, and every
     * reader treats null as empty.
     */
    private var selectedPositions: MutableSet<Int>? = null

    /**
     * Sends the first item and whether the last index is the last visible position. With 10 items
     * and last visible position 9 the flag is true; at 8 it is false. An empty or null list sends
     * nothing.
     */
    private fun updateStickyBottom(isSelected: Boolean = false) {
        bookmarks?.let {
            if (it.isNotEmpty()) {
                val firstItem = it[0]
                val isLastItemVisible =
                    layoutManager.findLastVisibleItemPosition() == it.size - 1
                stickyBottomHandler.onBookmarkChanged(stickyPosition, firstItem, isLastItemVisible)
            }
        }
    }

    /**
     * Reports once right away, then after each scroll. The post moves the visibility read to a
     * later main-thread message instead of running it inside the scroll callback.
     */
    private fun attachScrollListener(recyclerView: RecyclerView) {
        updateStickyBottom()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                recyclerView.post {
                    updateStickyBottom()
                }
            }
        })
    }

    /**
     * Changes flags only; rows already on screen keep their old look until something rebinds them.
     */
    fun clearAllChecked() {
        this.bookmarks?.forEach {
            it.isUndoVisible = false
        }
    }

    /**
     * Only notifies the removal; the caller must already have taken the item out of the list (for
     * example with removeBookmark). After that, index bookmarkPosition holds the item that
     * followed. Example: [H, A, H2, B] with H and H2 as headers; removing A at 1 leaves [H, H2,
     * B]. Then previous = H and current = H2, so the now empty header H is also dropped.
     */
    fun removeBookmarkAt(bookmarkPosition: Int) {
        selectedPositions?.remove(bookmarkPosition)
        notifyItemRemoved(bookmarkPosition)

        val previousIndex = bookmarkPosition - 1
        bookmarks?.let { bookmarkItems ->
            val previous =
                if (previousIndex >= 0 && previousIndex < bookmarkItems.size) bookmarkItems[previousIndex] else null
            val current =
                if (bookmarkPosition > 0 && bookmarkPosition < bookmarkItems.size) bookmarkItems[bookmarkPosition] else null

            val shouldRemovePrevious =
                (previous?.isSelected == true && current?.isSelected == true) ||
                        (previous?.isSelected == true && current == null)

            if (shouldRemovePrevious) {
                bookmarkItems.remove(previous)
                notifyItemRemoved(previousIndex)
                notifyItemRangeChanged(previousIndex, bookmarkItems.size)
            } else {
                notifyItemRangeChanged(bookmarkPosition, bookmarkItems.size)
            }
        }
    }


    /**
     * Changes the backing list without any notify; removeBookmarkAt sends the matching
     * notifications.
     */
    fun removeBookmark(bookmarkItem: BookmarkItem) {
        bookmarks?.remove(bookmarkItem)
    }

    /**
     * Returns the adapter's own list reference, so edits through it skip notifications.
     */
    fun getBookmarkItems(): ArrayList<BookmarkItem>? {
        return bookmarks
    }

    fun getSelectedCount(): Int {
        return selectedPositions?.size ?: 0
    }

    fun getSelectedPositions(): MutableSet<Int>? {
        return selectedPositions
    }

    /**
     * Throws for an out-of-range position when a list is present; returns null only when the list
     * itself is null.
     */
    fun getBookmarkAt(position: Int): BookmarkItem? {
        return bookmarks?.get(position)
    }

    fun checkAll() {
        this.bookmarks?.forEach {
            it.isUndoVisible = true
        }
    }

    /**
     * Clears both flags on every item and rebinds everything; selectedPositions is left as it is.
     */
    fun resetSelection() {
        bookmarks?.forEach {
            it.isDeletable = false
            it.isUndoVisible = false
        }
        notifyDataSetChanged()
    }

    fun showUndoVisibleBookmarks() {
        actionHandler?.showBookmarks(bookmarks?.filter { it.isUndoVisible } as ArrayList<BookmarkItem>?)
    }

    /**
     * Creates the set on first use, sized to the current item count. No notify is sent; the
     * checkbox follows on the next bindBookmark.
     */
    fun setPositionSelected(position: Int, selected: Boolean) {
        if (selectedPositions == null) {
            selectedPositions = HashSet(itemCount)
        }
        if (selected) {
            selectedPositions?.add(position)
        } else {
            selectedPositions?.remove(position)
        }
    }

    /**
     * Keeps the caller's list instance rather than a copy.
     */
    fun setBookmarks(bookmarks: ArrayList<BookmarkItem>) {
        this.bookmarks = bookmarks
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return bookmarks?.size ?: 0
    }

    // 101: section header, 103: "remove all" row, 102: bookmark row
    override fun getItemViewType(position: Int): Int {
        // isSelected is tested first, so an item with both flags set reports header type 101.
        if (bookmarks?.get(position)?.isSelected == true) {
            return 101
        } else if (bookmarks?.get(position)?.isDeleteVisible == true) {
            return 103
        } else {
            return 102
        }
    }

    /**
     * Clears both flags on every undo-visible item with the same id. No notify is sent here.
     */
    override fun onUndo(undoBookmarkItem: BookmarkItem) {
        bookmarks?.filter { it.isUndoVisible && it.getId() == undoBookmarkItem.getId() }?.forEach {
            it.isUndoVisible = false
            it.isDeletable = false
        }
        actionHandler?.showEmptyState(undoBookmarkItem.title ?: "")
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The cast requires a LinearLayoutManager and throws for any other layout manager.
        layoutManager = recyclerView.layoutManager as LinearLayoutManager

        // Waits for the first layout so visible positions exist. The listener then removes itself,
        // so each attach adds exactly one scroll listener.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                attachScrollListener(recyclerView)
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end of the list binds nothing, which leaves the recycled view
        // unchanged.
        val item = if (bookmarks != null && position < bookmarks!!.size) {
            bookmarks!![position]
        } else {
            null
        }

        if (item != null) {
            if (item.isDeleteVisible) {
                val removeAllHolder = holder as RemoveAllViewHolder
                val sectionTitle =
                    removeAllHolder.rootView.findViewById<TextView>(R.id.sectionTitle)
                // A list of exactly two items uses remove_all_bookmark; any other size uses
                // remove_all_bookmarks.
                val titleMessageId =
                    if (bookmarks?.size == 2) R.string.remove_all_bookmark else R.string.remove_all_bookmarks
                sectionTitle.text = context.resources.getString(titleMessageId)
            } else if (item.isSelected) {
                val sectionHolder = holder as SectionViewHolder
                val content = toSpanned(item.title)
                sectionHolder.textView.setText(content ?: "", TextView.BufferType.SPANNABLE)
            } else {
                val bookmarkHolder = holder as BookmarkViewHolder
                bookmarkHolder.bindBookmark(item, position)
            }
        }
    }

    /**
     * Type 101 expects section_view to have a TextView root. Type 102 builds the row in code with
     * themeId and styleId. Every other type, including 103, becomes the remove-all row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            101 -> {
                val sectionView = LayoutInflater.from(context).inflate(R.layout.section_view, parent, false)
                SectionViewHolder(sectionView as TextView)
            }
            102 -> {
                val bookmarkItemView = BookmarkItemView(context, null, 0, themeId, styleId)
                BookmarkViewHolder(bookmarkItemView, this)
            }
            else -> {
                val removeAllView = LayoutInflater.from(context).inflate(R.layout.remove_all_view, parent, false)
                RemoveAllViewHolder(removeAllView)
            }
        }
    }

    /**
     * Sets both flags to the delete value on every item with the same id, rebinds everything, then
     * shows a toast with the title.
     */
    override fun onDelete(confirmDelete: BookmarkItem, delete: Boolean) {
        bookmarks?.filter { it.getId() == confirmDelete.getId() }?.forEach {
            it.isUndoVisible = delete
            it.isDeletable = delete
        }
        notifyDataSetChanged()
        actionHandler?.showToast(confirmDelete.title ?: "")
    }

    /**
     * Sends the current undo-visible subset to actionHandler before the toast.
     */
    override fun onClose(closeBookmarkItem: BookmarkItem) {
        showUndoVisibleBookmarks()
        actionHandler?.showToast(closeBookmarkItem.title ?: "")
    }

    /**
     * Ids follow positions, so an item gets a new id whenever rows before it are removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    enum class StickyPosition {
        TOP, BOTTOM
    }

    inner class SectionViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    inner class RemoveAllViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        init {
            val sectionTitle = rootView.findViewById<TextView>(R.id.sectionTitle)
            // The lazy delegate runs at its first use just below. The non-null assertion throws if
            // the font cannot be loaded.
            val contentFont: Typeface by lazy {
                ResourcesCompat.getFont(context, R.font.hind_regular)!!
            }
            sectionTitle.typeface = contentFont
            sectionTitle.setTextColor(
                ContextCompat.getColor(
                    context,
                    ThemeResolver.getRemoveBookmarkColor(themeId)
                )
            )

            // Runs only when actionHandler exists: first onRefresh, then the row's current label
            // text is passed to showTitle.
            rootView.setOnClickListener {
                actionHandler?.let {
                    stickyBottomHandler.onRefresh()
                    it.showTitle(sectionTitle.text.toString())
                }
            }
        }
    }

    inner class BookmarkViewHolder(
        private val bookmarkView: BookmarkItemView,
        private val undoPopupHandler: BookmarkItemView.BookmarkActionListener
    ) : RecyclerView.ViewHolder(bookmarkView) {

        init {
            var isSelected: Boolean
            var isAnyItemSelected: Boolean

            // If this row or any position is already selected, the tap toggles selection.
            // Otherwise the item at the current adapterPosition is removed through the handler,
            // the undo-visible subset and a message follow, and all flags are reset.
            bookmarkView.setOnClickListener {
                isSelected = bookmarkView.isItemSelected()
                isAnyItemSelected = getSelectedPositions()?.isNotEmpty() == true

                actionHandler?.let { handler ->
                    if (isSelected || isAnyItemSelected) {
                        applySelectionState(bookmarkView, isSelected, handler)
                    } else {
                        handler.removeBookmark(bookmarks?.get(adapterPosition))
                        showUndoVisibleBookmarks()
                        handler.showMessage(bookmarks?.get(adapterPosition)?.title ?: "")
                        resetSelection()
                    }
                }
            }

            // Marks only the pressed row deletable, clears the flag everywhere else and rebinds.
            // Returning true consumes the event, so no click follows.
            bookmarkView.setOnLongClickListener {
                actionHandler?.let {
                    bookmarks?.forEachIndexed { index, bookmarkItem ->
                        bookmarkItem.isDeletable = index == adapterPosition
                    }
                    notifyDataSetChanged()
                }
                true
            }
        }

        fun bindBookmark(bookmarkItem: BookmarkItem, position: Int) {
            // The checked state comes from selectedPositions by position, not from the item.
            bookmarkView.setChecked(selectedPositions?.contains(position) ?: false)
            bookmarkView.bind(bookmarkItem, undoPopupHandler, styleId)
        }

        /**
         * Flips the view's selection and animates it, then reports the new state. addBookmark
         * receives the item on both select and deselect.
         */
        private fun applySelectionState(
            bookmarkView: BookmarkItemView,
            isSelected: Boolean,
            handler: BookmarksView2?
        ) {
            bookmarkView.setItemSelected(!isSelected)
            bookmarkView.animateSelection(true)

            selectionListener?.onItemSelectionChanged(adapterPosition, !isSelected)
            handler?.addBookmark(bookmarks?.get(adapterPosition))
        }
    }

    /**
     * Called from applySelectionState with the row position and its new selection state.
     */
    interface SelectionListener {
        fun onItemSelectionChanged(position: Int, isSelected: Boolean)
    }
}
