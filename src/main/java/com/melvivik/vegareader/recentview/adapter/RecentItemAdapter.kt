/*
 * Adapts a nullable list of recent items into a RecyclerView with three row kinds: pinned items
 * become section headers, deleted-flagged items become a "remove all" footer, and all others are
 * RecentItemView rows. Item flags (pinned, deleted, undoVisible, deleteVisible) drive both the row
 * type and the undo and delete UI. Selection is tracked as a set of adapter positions. After the
 * first layout pass, and again after each scroll or data change, it tells the sticky-bottom
 * listener whether the last item is visible. Most actions are forwarded to the optional
 * RecentViewCallback.
 */
package com.melvivik.vegareader.recentview.adapter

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
import com.melvivik.vegareader.recentview.callback.RecentViewCallback
import com.melvivik.vegareader.recentview.listener.RecentActionListener
import com.melvivik.vegareader.recentview.model.RecentItem
import com.melvivik.vegareader.recentview.theme.ThemeColors
import com.melvivik.vegareader.recentview.util.toSpanned
import com.melvivik.vegareader.recentview.widget.RecentItemView
import com.melvivik.vegareader.recentview.widget.RecentItemView.RecentItemActions
import com.dratetia.ada.recentview.R

/**
 * Adapter to manage the View(s) based on data changes.
 */
class RecentItemAdapter(private val context: Context,
                        items: ArrayList<RecentItem>?,
                        private val actionHandler: RecentViewCallback?,
                        private val stickyBottomHandler: RecentActionListener,
                        private val selectionListener: SelectionListener?,
                        private val colorScheme: Int,
                        private val maxWidth: Int):
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecentItemActions {

    /**
     * Replaced only through updateItems; when null, the adapter reports zero rows.
     */
    var items: ArrayList<RecentItem>? = items
        private set
    /**
     * Created on the first updateSelectedPosition call, so a null set means no selection has been
     * made yet.
     */
    var selectedPositions: MutableSet<Int>? = null
        private set
    /**
     * Assigned in onAttachedToRecyclerView; any read before attachment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Passed unchanged to the sticky-bottom listener on each update.
     */
    private var scrollPosition: ScrollPosition? = null

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        const val LIST_HEADER = 101
        const val LIST_ITEM = 102
        const val LIST_FOOTER = 103
    }

    /**
     * Clears only the undo flag and does not notify the RecyclerView, so visible rows keep their
     * old look until rebound.
     */
    fun clearSelection() {
        items?.forEach {
            it.apply {
                undoVisible = false
            }
        }
    }

    /**
     * Checks the list as it is at call time, so a caller that has already removed the row, for
     * example through removeItem, sees the neighbours that remain. Example: [H1, A, H2, B] with A
     * removed becomes [H1, H2, B]; removeItemAt(1) finds H1 and H2 both pinned and drops the
     * now-empty header H1 at 0.
     */
    fun removeItemAt(position: Int) {
        selectedPositions?.remove(position)
        notifyItemRemoved(position)
        val prev = position - 1
        items?.let {
            val prevItem = if (prev >= 0 && prev < it.size) it[prev] else null
            // Position 0 always gives a null current item here, and then the second condition can
            // drop a pinned previous item.
            val currItem = if (position > 0 && position < it.size) it[position] else null

            // A header is dropped when it is followed by another header or by nothing at all.
            if (prevItem?.pinned == true && currItem?.pinned == true ||
                prevItem?.pinned == true && currItem == null) {
                it.remove(prevItem)
                notifyItemRemoved(prev)
                // The rebind range starts at the earliest shifted row so the remaining rows redraw
                // with their new positions.
                notifyItemRangeChanged(prev, it.size)
            } else {
                notifyItemRangeChanged(position, it.size)
            }
        }
    }

    /**
     * Changes only the list; the caller must follow with removeItemAt or another notify call.
     */
    fun removeItem(recentItem: RecentItem) {
        items?.remove(recentItem)
    }

    fun getItem(position: Int) = items?.get(position)

    /**
     * Zero while no selection set has been created.
     */
    val selectedCount: Int
        get() = selectedPositions?.size ?: 0

    /**
     * Set the undo flag on all items.
     */
    fun selectAll() {
        // Sets undoVisible without a notify call; dispatchSelectedItems later reads the same flag.
        items?.forEach {
            it.apply {
                undoVisible = true
            }
        }
    }

    /**
     * Send the items whose undo flag is set to the callback.
     */
    fun dispatchSelectedItems() {
        // Sends null when items is null, and an empty list when no item has the flag.
        actionHandler?.onItemsChanged(items?.filter { it.undoVisible }?.toMutableList())
    }

    /**
     * Mark item as selected or unselected.
     * @param position
     * @param selected
     */
    fun updateSelectedPosition(position: Int, selected: Boolean) {
        if (selectedPositions == null) {
            // Sized to the current row count as its starting capacity.
            selectedPositions = HashSet(itemCount)
        }
        if (selected) {
            selectedPositions?.add(position)
        } else {
            selectedPositions?.remove(position)
        }
    }

    /**
     * Reads layoutManager, so with a non-empty list this must run only after attachment.
     */
    private fun updateStickyBottom(stayAtCurrentRotationPosition: Boolean) {
        if (items.isNullOrEmpty()) {
            return
        }
        items?.get(0)?.let { currentTopItem ->
            // stayAtBottom is true when the layout manager reports the last position
            val scrollPosition = layoutManager.findLastVisibleItemPosition()
            // Example: with 10 items, a last visible position of 9 gives true and 8 gives false.
            val stayAtBottom = scrollPosition == items?.size?.minus(1)
            // The first list item is always the one sent as the current top item.
            stickyBottomHandler.onItemAction(this.scrollPosition, currentTopItem, stayAtBottom)
        }
    }

    /**
     * Post handler for scroll event.
     * @param pRecyclerView
     */
    private fun addScrollListener(pRecyclerView: RecyclerView) {
        val stayAtSameRotationPosition = false
        // Reports once right away, because no scroll event has happened yet at this point.
        updateStickyBottom(stayAtSameRotationPosition)
        pRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Posted so the visible-position query runs after the current scroll frame has
                // been laid out.
                recyclerView.post { updateStickyBottom(false) }
            }
        })
    }

    /**
     * Update source of data accordingly.
     * @param recent
     */
    fun updateItems(recent: ArrayList<RecentItem>) {
        items = recent
        // Full refresh, because the new list may share nothing with the old one.
        notifyDataSetChanged()
        updateStickyBottom(false) // update sticky bottom after data change
    }

    override fun getItemCount() = items?.size ?: 0

    /**
     * Get view type based on item type.
     * @param position
     */
    override fun getItemViewType(position: Int): Int {
        // The pinned check comes first, so an item that is both pinned and deleted becomes a
        // header.
        items?.get(position)?.apply {
            if (pinned) {
                return LIST_HEADER
            }
        }
        items?.get(position)?.apply {
            if (deleted) {
                return LIST_FOOTER
            }
        }
        return LIST_ITEM
    }

    /**
     * Update delete state of the RecentItem.
     * @param pCurrItem
     * @param visible
     */
    override fun onDeleteChanged(pCurrItem: RecentItem, visible: Boolean) {
        // Every item sharing the id gets both flags, and the whole list is then rebound.
        items?.filter { it.id == pCurrItem.id }?.forEach {
            it.apply {
                undoVisible = visible
                deleteVisible = visible
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Add scroll listener when view is attached to recycler view.
     * @param pRecyclerView
     */
    override fun onAttachedToRecyclerView(pRecyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(pRecyclerView)
        // Throws ClassCastException unless the RecyclerView uses a LinearLayoutManager or a
        // subclass of it.
        layoutManager = pRecyclerView.layoutManager as LinearLayoutManager
        pRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                addScrollListener(pRecyclerView)
                // Removes itself so the scroll listener is added once per attach, not on every
                // layout pass.
                pRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Bind views to RecyclerView based on view type.
     * @param holder
     * @param position
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var currItem: RecentItem? = null
        items?.let {
            // A position past the end leaves currItem null, and the holder is left unbound.
            if (position < it.size) {
                currItem = it[position]
            }
        }
        currItem?.apply {
            // Branches on the deleted flag before the pinned flag, and each branch casts the
            // holder to the type made for that row.
            if (deleted) {
                val removeAllHolder = holder as RemoveAllViewHolder
                removeAllHolder.view.findViewById<TextView>(R.id.sectionTitle).text =
                    removeAllHolder.view.resources.getString(
                        if (items != null && items?.size == 2) {
                            R.string.recent_clear_button
                        } else {
                            R.string.recent_clear_all_button
                        }
                    )
            } else if (pinned) {
                val sectionHolder = holder as SectionViewHolder
                val span = toSpanned(title)
                // A null span shows as empty text.
                sectionHolder.textView.setText(span ?: "", TextView.BufferType.SPANNABLE)
            } else {
                val itemHolder = holder as RecentItemViewHolder
                itemHolder.bind(this, position)
            }
        }
    }

    /**
     * Create view by type.
     * @param parent
     * @param viewType
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LIST_HEADER -> SectionViewHolder(LayoutInflater.from(context).inflate(R.layout.section_view, parent, false) as TextView)
            // Built in code with the adapter as its action handler, so undo and delete events come
            // back to this adapter.
            LIST_ITEM -> RecentItemViewHolder(RecentItemView(context, null, 0, colorScheme, maxWidth), this)
            else -> RemoveAllViewHolder(LayoutInflater.from(context).inflate(R.layout.remove_all_view, parent, false))
        }
    }

    /**
     * Send the items whose undo flag is set to the callback.
     * @param pCurrItem
     */
    override fun onUndoDismissed(pCurrItem: RecentItem) {
        // The dismissed item itself is not used; all items with undoVisible set are sent.
        dispatchSelectedItems()
    }

    /**
     * Clear the undo and delete flags of an item.
     * @param pCurrItem
     */
    override fun onUndo(pCurrItem: RecentItem) {
        // Only items still showing undo are reset; there is no notify, so the row view must
        // refresh itself.
        items?.filter { it.undoVisible && it.id == pCurrItem.id }?.forEach {
            it.apply {
                undoVisible = false
                deleteVisible = false
            }
        }
    }

    /**
     * Return position as item id.
     * @param i
     */
    override fun getItemId(i: Int): Long = i.toLong()

    /**
     * SectionViewHolder holds header.
     * @param textView
     */
    inner class SectionViewHolder(val textView: TextView): RecyclerView.ViewHolder(textView)

    /**
     *  RemoveAllViewHolder is used for the footer in the RecyclerView.
     *  @param view
     */
    inner class RemoveAllViewHolder(val view: View): RecyclerView.ViewHolder(view) {

        init {
            val sectionTitle: TextView = view.findViewById(R.id.sectionTitle)
            // lazy so not instantiated until accessed
            val contentFont: Typeface by lazy {
                ResourcesCompat.getFont(context, R.font.hind_regular)!!
            }
            sectionTitle.typeface = contentFont
            sectionTitle.setTextColor(ContextCompat.getColor(context, ThemeColors.getBookmarkRemoveColor(colorScheme)))
            view.setOnClickListener {
                // Does nothing when no callback is set; otherwise it dismisses the sticky bottom
                // first, then reports the footer's current label text.
                actionHandler?.run {
                    stickyBottomHandler.onDismiss()
                    onTitleChanged(sectionTitle.text.toString())
                }
            }
        }
    }

    /**
     * RecentItemViewHolder holds normal RecentItem.
     */
    inner class RecentItemViewHolder(private val recentItemView: RecentItemView,
                                     private val undoPopupHandler: RecentItemActions): RecyclerView.ViewHolder(recentItemView) {

        init {
            recentItemView.setOnClickListener {
                val selected = recentItemView.isItemSelected()
                // Any stored selected position puts every click into selection mode, even on
                // unselected rows.
                val selecting = selectedPositions?.isNotEmpty() == true
                actionHandler?.apply {
                    if (selected || selecting) {
                        toggleSelection(recentItemView, selected, this)
                    } else {
                        // A plain click opens the item, sends the current undo-flagged items, then
                        // passes the item's title, or an empty string, to onSearchChanged.
                        onItemOpened(items?.get(adapterPosition))
                        dispatchSelectedItems()
                        onSearchChanged(items?.get(adapterPosition)?.title ?: "")
                    }
                }
            }

            recentItemView.setOnLongClickListener {
                actionHandler?.let { callback ->
                    items?.withIndex()?.forEach {
                        val (j, currentItem) = it
                        currentItem.apply {
                            // Only the pressed row shows delete, and every other row has the flag
                            // cleared.
                            deleteVisible = (j == adapterPosition)
                        }
                    }
                    notifyDataSetChanged()
                }
                // Returns true so the long press is consumed and no click follows it.
                true
            }
        }

        /**
         * Toggle selection of RecentItem.
         * @param view
         * @param selected
         * @param callback
         */
        private fun toggleSelection(view: RecentItemView, selected: Boolean, callback: RecentViewCallback?) {
            // Flips the view state first, then reports the new state, which is the inverse of the
            // old one.
            view.setItemSelected(!selected)
            view.animateSelection(true)
            selectionListener?.onItemSelectionChanged(adapterPosition, !selected)
            // Gets the item at the holder's current adapter position, which can differ from the
            // position used at bind time.
            callback?.onItemRemoved(items?.get(adapterPosition))
        }

        /**
         * Bind the RecentItem.
         * @param recentItem
         * @param position
         */
        fun bind(recentItem: RecentItem, position: Int) {
            // The checked state comes from the position set, not from the item, so it follows the
            // row's position.
            recentItemView.setChecked(selectedPositions?.contains(position) ?: false)
            recentItemView.bind(recentItem, undoPopupHandler, maxWidth)
        }
    }

    /**
     * Receives the adapter position and its new selected state on each toggle.
     */
    interface SelectionListener {
        fun onItemSelectionChanged(position: Int, selected: Boolean)
    }

    /**
     * Type of the scrollPosition value handed to the sticky-bottom listener.
     */
    enum class ScrollPosition {
        TOP, BOTTOM
    }
}
