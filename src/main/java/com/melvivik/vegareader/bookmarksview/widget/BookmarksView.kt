/*
 * A RelativeLayout that inflates the bookmarks screen and drives its RecyclerView through a
 * BookmarkAdapter, while serving as that adapter's selection and click listener. initialize must
 * run before most other members, because it creates the lateinit adapter and localization they
 * read. Selecting rows slides an action bar up from the bottom, and its delete button removes the
 * selected rows after first passing them to the BookmarksView2 listener. A bulk path asks for
 * confirmation in a dialog, checks every item and swaps in an undo layout, which the undo button
 * or cancelUndo swaps back. When the list ends up empty, an empty-state panel with localized text
 * and an optional illustration replaces the list.
 */
package com.melvivik.vegareader.bookmarksview.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvivik.vegareader.bookmarks.adapter.BookmarkAdapter
import com.melvivik.vegareader.bookmarksview.listener.BookmarkActionListener
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.bookmarksview.model.BookmarkLocalization
import com.melvivik.vegareader.bookmarksview.theme.ThemeResolver
import com.melvivik.vegareader.bookmarksview.view.BookmarksView2
import com.melvivik.vegareader.recentview.util.hide
import com.melvivik.vegareader.recentview.util.show
import com.dratetia.ada.bookmarksview.R

import java.util.Collections

/**
 * The adapter is given this instance twice in initialize, once as its selection listener and once
 * as its action listener, so adapter events come back through onItemSelectionChanged and
 * onBookmarkChanged.
 */
class BookmarksView(
    context: Context,
    attrs: AttributeSet?
) : RelativeLayout(context, attrs), BookmarkAdapter.SelectionListener, View.OnClickListener, BookmarkActionListener {


    /**
     * Milliseconds, stored as a Float and converted to Long when the animator is configured.
     */
    private val animationDuration = 200f
    /**
     * Used as-is for the action bar's hidden translationY, and multiplied by display density for
     * the list's bottom padding, so a density of 2 gives 164 px of padding.
     */
    private val actionContainerHeight = 82f
    /**
     * Stays null until initialize, and while it is null the bottom sticky item ignores taps.
     */
    private var actionListener: BookmarksView2? = null
    private lateinit var bookmarksViewAdapter: BookmarkAdapter
    private lateinit var localization: BookmarkLocalization
    /**
     * Controls the bookmarkIllustration visibility each time initialize or setBookmarks shows the
     * empty state.
     */
    private var showIllustration: Boolean = true

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // every later findViewById call is made on this.
        inflater.inflate(R.layout.bookmarks_view, this, true)
        val mLayoutManager = LinearLayoutManager(context)
        val bookmarksListView = findViewById<RecyclerView>(R.id.bookmarksListView)
        bookmarksListView!!.layoutManager = mLayoutManager
        bookmarksListView.isNestedScrollingEnabled = true
        findViewById<ImageView>(R.id.actionDelete).setOnClickListener(this)
        val font: Typeface?
        val contentFont by lazy {
            ResourcesCompat.getFont(context, R.font.hind_regular)!!
        }
        font = contentFont

        val bottomStickyItem = findViewById<AppCompatTextView>(R.id.bottomStickyItem)
        bottomStickyItem.typeface = font

        // A tap here opens the confirmation dialog in onRefresh, but only after initialize has set
        // a listener.
        bottomStickyItem.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if(actionListener != null){
                    onRefresh()
                }
            }

        })
        val clearAllHeader = findViewById<ImageView>(R.id.closeAllBookmark)
        clearAllHeader.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                clearAllBookmarks()
            }

        })

        // This handler reads bookmarksViewAdapter, so it relies on initialize having run. It
        // unchecks all items, restores the main layout and passes the undo button's content
        // description to the listener.
        val undoAll = findViewById<ImageButton>(R.id.undoAllBookmarks)
        undoAll.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                bookmarksViewAdapter.clearAllChecked()
                findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).visibility =View.GONE
                findViewById<RelativeLayout>(R.id.allBookmarkLayout).visibility = View.VISIBLE
                actionListener?.showEmptyState(findViewById<ImageButton>(R.id.undoAllBookmarks).contentDescription.toString())
            }

        })


    }
    
    /**
     * Keeps only items whose isDeleteVisible is false. If the adapter returns a null list, the
     * result is an empty list.
     */
    private fun getAllBookmarks() : ArrayList<BookmarkItem>{
        val bookmarks = ArrayList<BookmarkItem>()
        bookmarksViewAdapter.getBookmarkItems()?.forEach{
            if(!it.isDeleteVisible){
                bookmarks.add(it)
            }
        }
        return bookmarks
    }

    /**
     * Each color or drawable is first resolved by ThemeResolver to a resource id and then loaded
     * through ContextCompat. initialize calls this before the adapter exists, because it touches
     * only views.
     */
    private fun applyTheme(themeId: Int) {
        findViewById<RelativeLayout>(R.id.allBookmarkLayout).setBackgroundColor(
            ContextCompat.getColor(
                context,
                ThemeResolver.getThemeColor(themeId)
            )
        )

        findViewById<RelativeLayout>(R.id.rootBookmarkView).setBackgroundColor(
            ContextCompat.getColor(
                context,
                ThemeResolver.getThemeColor(themeId)
            )
        )

        findViewById<TextView>(R.id.emptyMessageTitle).setTextColor(
            ContextCompat.getColor(
                context,
                ThemeResolver.getTitleColor(themeId)
            )
        )
        findViewById<TextView>(R.id.emptyMessage).setTextColor(
            ContextCompat.getColor(
                context,
                ThemeResolver.getSubTitleColor(themeId)
            )
        )

        findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).background =
                ContextCompat.getDrawable(context, ThemeResolver.getUndoBackgroundDrawable(themeId) )

        findViewById<ImageButton>(R.id.undoAllBookmarks).background =
            ContextCompat.getDrawable(context, ThemeResolver.getUndoDrawable(themeId))

        findViewById<TextView>(R.id.undoMessage).setTextColor(
            ContextCompat.getColor(context, ThemeResolver.getUndoColor(themeId))
        )

        findViewById<ImageView>(R.id.closeAllBookmark).setImageDrawable(
            ContextCompat.getDrawable(context, ThemeResolver.getCloseIconDrawable(themeId))
        )
    }

    private fun clearAllBookmarks() {
        // This snapshot fixes which items are removed. The listener is handed a separate, freshly
        // built list.
        val bookmarks = getAllBookmarks()
        actionListener?.showBookmarks(getAllBookmarks())
        // Walks the snapshot from its last index down, so three items are handled at indices 2, 1
        // and then 0.
        for ((index ,bookmark) in bookmarks.withIndex().reversed()) {
            bookmarksViewAdapter.removeBookmark(bookmark)
            bookmarksViewAdapter.removeBookmarkAt(index)

        }
        // Recomputed after the removals. The empty state appears only if no item without
        // isDeleteVisible is left.
        val bmmarks = getAllBookmarks()
        if (bmmarks.isEmpty()) {
            show(findViewById<RelativeLayout>(R.id.emptyStateLayout))
            showEmptyState(localization.errorHeader, localization.errorMessage)
        }
        findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.allBookmarkLayout).visibility = View.VISIBLE
    }

    /**
     * When the caller passes null, this builds the localization from the four bundled string
     * resources.
     */
    private fun ensureLocalization(input: BookmarkLocalization?): BookmarkLocalization {
        return input ?: BookmarkLocalization(
            context.getString(R.string.empty_header),
            context.getString(R.string.empty_message),
            context.getString(R.string.bookmark_selected),
            context.getString(R.string.bookmarks_selected)
        )
    }
    /**
     * Preserves the order of the given indices and skips positions with no item or with an item
     * whose id is null.
     */
    private fun toBookmarkItems(indices: List<Int>): List<BookmarkItem> {
        val result = mutableListOf<BookmarkItem>()
        for (index in indices) {
            val item = bookmarksViewAdapter.getBookmarkAt(index)
            if (item != null && item.getId() != null) {
                result.add(item)
            }
        }
        return result
    }
    private fun deleteSelectedBookmarks() {
        // The !! throws if the adapter reports no position list at all.
        val selectedIndices = bookmarksViewAdapter.getSelectedPositions()!!.toMutableList()
        // Sorts descending, so selected positions [1, 4, 2] become [4, 2, 1].
        selectedIndices.sortWith(Collections.reverseOrder())
        val selectedItems = toBookmarkItems(selectedIndices)
        // The listener receives the items while they are still in the adapter.
        actionListener?.showBookmarks(selectedItems)

        // Highest positions first so earlier removals don't shift the remaining ones
        for (index in selectedIndices) {
            val item = bookmarksViewAdapter.getBookmarkAt(index)
            if (item != null) {
                bookmarksViewAdapter.removeBookmark(item)
            }
            bookmarksViewAdapter.removeBookmarkAt(index)
        }
        // Checks the adapter's own count, not a filtered list, to decide whether the empty state
        // is needed.
        if (bookmarksViewAdapter.itemCount == 0) {
            show(findViewById<RelativeLayout>(R.id.emptyStateLayout))
            showEmptyState(localization.errorHeader, localization.errorMessage)
        }
        // Hides the bar at once, without animating it, after a delete.
        setActionBarVisible(false, false)
    }

    private fun setActionBarVisible(isActionBarVisible: Boolean, animate: Boolean) {

        // Showing moves the bar from 82 to 0 and hiding moves it from 0 to 82. Only the start
        // value sets the list padding, so showing reserves room for the bar and hiding removes the
        // padding immediately.
        val startTranslation = if (isActionBarVisible) actionContainerHeight else 0f
        val endTranslation = if (isActionBarVisible) 0f else actionContainerHeight
        if (isActionBarVisible) {
            // Places the bar at its hidden offset before making it visible, so it does not appear
            // in its final position before the slide starts.
            findViewById<RelativeLayout>(R.id.actionContainer).translationY = actionContainerHeight
            show(findViewById<RelativeLayout>(R.id.actionContainer))
        }
        findViewById<RecyclerView>(R.id.bookmarksListView)
            .setPadding(
                0,
                0,
                0,
                (startTranslation * context.resources.displayMetrics.density).toInt()
            )

        if (animate) {
            val animator = ObjectAnimator.ofFloat(
                findViewById<RelativeLayout>(R.id.actionContainer),
                "translationY", startTranslation, endTranslation
            )
            animator.interpolator = DecelerateInterpolator()
            animator.duration = animationDuration.toLong()
            if (!isActionBarVisible) {
                // Hides the bar only after the slide finishes, so the exit motion stays visible.
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        hide(findViewById<RelativeLayout>(R.id.actionContainer))
                    }
                })
            }
            animator.start()
        } else {
            // Without animation, the bar jumps straight to its end offset and its visibility is
            // set directly.
            findViewById<RelativeLayout>(R.id.actionContainer).translationY = endTranslation
            if (isActionBarVisible) {
                show(findViewById<RelativeLayout>(R.id.actionContainer))
            } else {
                hide(findViewById<RelativeLayout>(R.id.actionContainer))
            }
        }
    }

    /**
     * If both arguments are given, the resource id wins. If both are null, the current image stays
     * unchanged.
     */
    fun updateEmptyStateImage(imageResId: Int? = null, bitmap: Bitmap? = null) {
        when {
            imageResId != null -> {
                findViewById<ImageView>(R.id.emptyStateImageView).setImageResource(imageResId)
            }

            bitmap != null -> {
                findViewById<ImageView>(R.id.emptyStateImageView).setImageBitmap(bitmap)
            }
        }
    }

     /**
      * Counts items that have a non-null id and a false isUndoVisible to choose the singular or
      * plural message. Exactly one such item picks delete_all_bookmark, and a null item list falls
      * back to the plural.
      */
     override fun onRefresh() {

        val builder: AlertDialog.Builder? = AlertDialog.Builder(context)

        if(bookmarksViewAdapter.getBookmarkItems() != null){
            val bookmarks = ArrayList<BookmarkItem>()
            bookmarksViewAdapter.getBookmarkItems()!!.forEach {
                if(it.getId() != null){
                    if(!it.isUndoVisible){
                        bookmarks.add(it)
                    }
                }
            }

            if(bookmarks.size == 1){
                builder!!.setMessage(context.getString(R.string.delete_all_bookmark))
            }else{
                builder!!.setMessage(context.getString(R.string.delete_all_bookmarks))
            }

        }else{
            builder!!.setMessage(context.getString(R.string.delete_all_bookmarks))
        }

        builder.setPositiveButton(
            context.getString(R.string.bookmark_delete_confirm),
            object : DialogInterface.OnClickListener {
                // Nothing is removed here. The view switches to the undo layout and checks every
                // item, and the undo button's clearAllChecked reverses this.
                override fun onClick(dialog: DialogInterface, which: Int) {
                    findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.allBookmarkLayout).visibility = View.GONE
                    bookmarksViewAdapter.checkAll()

                }
            })

        builder.setNegativeButton(
            context.getString(R.string.bookmark_delete_cancel)
        ) { dialog, which -> }
        val alert: AlertDialog = builder.create()
        // Back presses and outside taps cannot close the dialog, so only its two buttons can.
        alert.setCancelable(false)
        // Dim the background only slightly
        val window: Window? = alert.getWindow()
        if (window != null) {
            window.setDimAmount(0.3f)
        }
        alert.show()
    }

    /**
     * Records the change in the adapter first, so the count read next already includes it.
     */
    override fun onItemSelectionChanged(position: Int, isSelected: Boolean) {
        bookmarksViewAdapter.setPositionSelected(position, isSelected)

        val selectedCount = bookmarksViewAdapter.getSelectedCount()
        if (selectedCount > 0) {
            // A count of 1 uses the singular format and any higher count uses the plural one. Each
            // is filled with the count through String.format.
            val format =
                if (selectedCount == 1) localization.bookmarkSelectMessage else localization.bookmarksSelectMessage
             findViewById<TextView>(R.id.selectCount).text = String.format(format, selectedCount)
            // Starts the slide-in only when the bar is not already visible, so further selections
            // do not restart the animation.
            if (findViewById<RelativeLayout>(R.id.actionContainer) .visibility != View.VISIBLE) {
                setActionBarVisible(true, true)
            }
        } else {
            // Runs whenever the count drops to zero, even if the bar is already hidden.
            setActionBarVisible(false, true)
        }
    }

    /**
     * A true sticky value hides the bottom sticky item and false shows it. The position and item
     * arguments are not used.
     */
    override fun onBookmarkChanged(stickyPosition: BookmarkAdapter.StickyPosition?, bookmarkItem: BookmarkItem?, sticky: Boolean) {
        if (sticky){
            hide(findViewById<AppCompatTextView>(R.id.bottomStickyItem))
        } else {
            show(findViewById<AppCompatTextView>(R.id.bottomStickyItem))
        }
    }

    /**
     * Returns null when the adapter has no position list. Otherwise it returns the items in the
     * adapter's position order, skipping null items and items with a null id.
     */
    fun getSelectedItems(): ArrayList<BookmarkItem>? {
        var selected: ArrayList<BookmarkItem>? = null
        val positions = bookmarksViewAdapter.getSelectedPositions()
        if (positions != null) {
            selected = ArrayList<BookmarkItem>()
            for (position in positions) {
                val item = bookmarksViewAdapter.getBookmarkAt(position)
                if (item != null && item.getId() != null) {
                    selected.add(item)
                }
            }
        }
        return selected
    }

    /**
     * Sets the listener and localization before creating the adapter, because the empty-state text
     * read just after depends on localization.
     */
    fun initialize(bookmarksList: ArrayList<BookmarkItem>, bookmarkLocalization: BookmarkLocalization?, bookmarksView: BookmarksView2?, theme: Int, icon: Int, showIllustration: Boolean) {
        applyTheme(theme)
        this.showIllustration = showIllustration
        this.actionListener = bookmarksView
        localization = ensureLocalization(bookmarkLocalization)

        bookmarksViewAdapter = BookmarkAdapter(context, bookmarksList, bookmarksView, this, this, theme, icon)
        if (bookmarksList.isEmpty()) {
            show(findViewById<RelativeLayout>(R.id.emptyStateLayout))
            showEmptyState(localization.errorHeader, localization.errorMessage)
            findViewById<RelativeLayout>(R.id.bookmarkIllustration).setVisibility(
                if (!this.showIllustration) View.GONE else View.VISIBLE
            )
        }
        val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.bookmarksListView)
        recyclerView.adapter = bookmarksViewAdapter

    }

    /**
     * Clears the adapter's selection.
     */
    fun refreshAdapter() {
        if (bookmarksViewAdapter != null) {
            bookmarksViewAdapter.resetSelection()
        }
    }

    fun setBookmarks(bookmarks: ArrayList<BookmarkItem>) {
         // The empty state is decided from the list as the caller passed it, before the
         // placeholder helper runs.
         val isEmpty = bookmarks.isEmpty()
        if (isEmpty) {
            show(findViewById<RelativeLayout>(R.id.emptyStateLayout))
            showEmptyState(localization.errorHeader, localization.errorMessage)

            findViewById<RelativeLayout>(R.id.bookmarkIllustration).setVisibility(
                if (!this.showIllustration) View.GONE else View.VISIBLE
            )

        } else {
            hide(findViewById<RelativeLayout>(R.id.emptyStateLayout))
            show(findViewById<RecyclerView>(R.id.bookmarksListView))
        }

        // Runs on the caller's own list, just before the adapter receives that same list.
        BookmarkListHelper.addPlaceholderItem(bookmarks)
        bookmarksViewAdapter.setBookmarks(bookmarks)
    }

    /**
     * Only the actionDelete view registers this listener in init, so its id is the only one
     * handled.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.actionDelete) {
            deleteSelectedBookmarks()
        }
    }
    /**
     * Clears the selection and swaps the undo layout back out for the main layout.
     */
    fun cancelUndo() {
        if (bookmarksViewAdapter != null) {
            bookmarksViewAdapter.resetSelection()
        }
        findViewById<RelativeLayout>(R.id.undoAllBookmarkLayout).setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.allBookmarkLayout).setVisibility(View.VISIBLE)
    }

    /**
     * Hides the progress bar and the list before filling the title and message. Both fonts are
     * loaded again on every call, and a failed load throws through the !!.
     */
    fun showEmptyState(errorHeader: String, errorMessage: String) {
        hide(findViewById<View>(R.id.progressBar), findViewById<RecyclerView>(R.id.bookmarksListView))
        findViewById<TextView>(R.id.emptyMessageTitle).text = errorHeader
        findViewById<TextView>(R.id.emptyMessage).text = errorMessage
        val font: Typeface?
        val contentFont by lazy {
            ResourcesCompat.getFont(context, R.font.hind_regular)!!
        }
        val titleFont by lazy {
            ResourcesCompat.getFont(context, R.font.hind_semibold)!!
        }
        findViewById<TextView>(R.id.emptyMessageTitle).setTypeface(titleFont)
        font = contentFont
        findViewById<TextView>(R.id.emptyMessage).typeface = font
    }

    /**
     * Passing null leaves the current empty-state image unchanged.
     */
    fun setEmptyStateImage(emptyImage: Int?) {
        updateEmptyStateImage(emptyImage, null)
    }


}
