/*
 * A RecyclerView-based panel that lists recent items and lets the user select, delete, clear all
 * and undo a pending clear, switching to an empty state when nothing is left. The host must call
 * setRecentItems first, because it builds the adapter that nearly every other method and click
 * handler reads. Changes flow out through RecentViewCallback.onItemsChanged before rows are
 * removed. Selection and row actions come back in through the adapter's listener callbacks, which
 * drive the sliding delete bar and the bottom button. Clearing all is two steps: the dialog
 * selects everything and shows the undo bar, then clearAllRecent or cancelUndo ends it.
 */
package com.melvivik.vegareader.recentview.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.melvivik.vegareader.recentview.adapter.RecentItemAdapter
import com.melvivik.vegareader.recentview.callback.RecentViewCallback
import com.melvivik.vegareader.recentview.listener.RecentActionListener
import com.melvivik.vegareader.recentview.model.RecentItem
import com.melvivik.vegareader.recentview.theme.ThemeColors
import com.melvivik.vegareader.recentview.util.hide
import com.melvivik.vegareader.recentview.util.show
import com.dratetia.ada.recentview.R

import kotlinx.android.synthetic.main.recent_view.view.*

class RecentView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs),
    RecentItemAdapter.SelectionListener, View.OnClickListener, RecentActionListener {

    // Assigned only in setRecentItems, so any earlier use throws
    // UninitializedPropertyAccessException.
    private lateinit var recentViewAdapter: RecentItemAdapter
    // Used both as a dp value for the list's bottom padding and as the raw translationY offset of
    // the delete bar.
    private val actionContainerHeight = 82F
    // Turned into a Long, so the animations run for 200 ms.
    private val animationDuration = 200f
    private var illustrationVisible = true
    // Null until setRecentItems runs, and while null the bottom button does nothing.
    private var selectionListener: RecentViewCallback? = null

    init {
        // Attaches the layout to this view, so the synthetic view properties used below exist from
        // here on.
        LayoutInflater.from(context).inflate(R.layout.recent_view, this, true)
        val layoutManager = LinearLayoutManager(context)
        recentListView.layoutManager = layoutManager


        recentListView.isNestedScrollingEnabled = true

        actionDelete.setOnClickListener(this)

        // The lazy delegate loads the font when it is first read, which happens at once on the
        // next statement, and the !! throws if the font cannot be loaded.
        val contentFont: Typeface by lazy {
            ResourcesCompat.getFont(
                context, R.font.hind_regular
            )!!
        }


        bottomStickyItem.typeface = contentFont
        bottomStickyItem.setOnClickListener {
            if (selectionListener != null) {
                onDismiss()
            }
        }

        // Commits a pending clear-all that the confirmation dialog set up.
        closeAllRecent.setOnClickListener {
            clearAllRecent()
        }

        // Drops the selection made by the dialog and swaps the undo bar back for the normal
        // layout.
        undoAllRecent.setOnClickListener {
            recentViewAdapter.clearSelection()
            undoAllRecentLayout.visibility = View.GONE
            allRecentLayout.visibility = View.VISIBLE

        }
    }

    // Gives four containers the same background color and sets the undo and close visuals from the
    // scheme-specific resources ThemeColors returns.
    private fun applyTheme(colorScheme: Int) {
        rootRecentView.setBackgroundColor(
            ContextCompat.getColor(context, ThemeColors.getBackgroundColor(colorScheme))
        )
        emptyStateLayout.setBackgroundColor(
            ContextCompat.getColor(context, ThemeColors.getBackgroundColor(colorScheme))
        )
        allRecentLayout.setBackgroundColor(
            ContextCompat.getColor(context, ThemeColors.getBackgroundColor(colorScheme))
        )
        recentListView.setBackgroundColor(
            ContextCompat.getColor(context, ThemeColors.getBackgroundColor(colorScheme))
        )
        emptyMessageTitle.setTextColor(
            ContextCompat.getColor(context, ThemeColors.getTitleColor(colorScheme))
        )
        emptyMessage.setTextColor(
            ContextCompat.getColor(context, ThemeColors.getSubTitleColor(colorScheme))
        )
        undoAllRecentLayout.background =
            ContextCompat.getDrawable(context, ThemeColors.getUndoBackgroundRes(colorScheme))

        undoAllRecent.background =
            ContextCompat.getDrawable(context, ThemeColors.getUndoIconRes(colorScheme))
        recentUndoMessage.setTextColor(
            ContextCompat.getColor(context, ThemeColors.getUndoColor(colorScheme))
        )

        closeAllRecent.setImageDrawable(
            ContextCompat.getDrawable(context, ThemeColors.getCloseIconRes(colorScheme))
        )


        bottomStickyItem.setTextColor(
            ContextCompat.getColor(
                context, ThemeColors.getBookmarkRemoveColor(colorScheme)
            )
        )

    }

    // Returns an empty list when the adapter has no item list, and skips items marked deleted.
    private fun getAllRecent(): ArrayList<RecentItem> {

        val filteredItem = arrayListOf<RecentItem>()
        recentViewAdapter.items?.iterator()?.forEach {
            if (!it.deleted) {
                filteredItem.add(it)
            }
        }

        return filteredItem

    }


    // Positions with no item, and items whose id is null, are dropped, so the result can be
    // shorter than the input.
    private fun toRecentItems(positions: List<Int>): List<RecentItem> {
        return positions.mapNotNull { recentViewAdapter.getItem(it) }
            .filter { it.id != null }
    }


    private fun deleteSelected() {
        // The !! throws if the adapter has no selection list.
        val sortedPositions = recentViewAdapter.selectedPositions!!.toMutableList()
        sortedPositions.sortByDescending { it } // remove from highest position down

        val selectedItems = toRecentItems(sortedPositions)
        // The callback gets the selected items in descending position order, before any row is
        // removed.
        selectionListener?.onItemsChanged(selectedItems.toMutableList())


        for (position in sortedPositions) {
            val item = recentViewAdapter.getItem(position)
            item?.let { recentViewAdapter.removeItem(it) }
            recentViewAdapter.removeItemAt(position)
        }

        // The empty state appears only when no rows remain, and then the delete bar is hidden
        // without animation.
        if (recentViewAdapter.itemCount == 0) {
            show(emptyStateLayout)
            showEmptyState()
        }

        setActionContainerVisible(false, false)
    }


    // When shown, the bar starts offset by 82 and slides to 0, and when hidden it slides from 0 to
    // 82 and is hidden only once the animation ends.
    private fun setActionContainerVisible(visible: Boolean, animate: Boolean) {
        val targetTranslation = if (visible) actionContainerHeight else 0F
        val currentTranslation = if (visible) 0F else actionContainerHeight

        if (visible) {
            actionContainer.translationY = actionContainerHeight
            show(actionContainer)
        }
        val paddingInDp =
            if (visible) actionContainerHeight else 0F
        // Converts dp to pixels so the last row is not covered by the bar, for example 82 dp at
        // density 2 gives 164 px of padding.
        val pixelsPx = (paddingInDp * context.resources.displayMetrics.density).toInt()
        recentListView.setPadding(0, 0, 0, pixelsPx)

        if (animate) {
            val anim = ObjectAnimator.ofFloat(
                actionContainer, "translationY", targetTranslation, currentTranslation
            )
            anim.interpolator = DecelerateInterpolator()
            anim.duration = animationDuration.toLong()
            if (!visible) {
                anim.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Collapse
                        hide(actionContainer)
                    }
                })
            }
            anim.start()
        } else {
            // Without animation the bar jumps straight to its final offset and visibility.
            actionContainer.translationY = currentTranslation
            if (visible) show(actionContainer) else hide(actionContainer)
        }
    }

    fun setEmptyStateImage(drawableRes: Int?) {
        setEmptyStateImageSource(drawableRes = drawableRes)
    }

    // A drawable resource wins when both arguments are given, and with both null the image is left
    // unchanged.
    fun setEmptyStateImageSource(drawableRes: Int? = null, bitmap: Bitmap? = null) {
        when {
            drawableRes != null -> {
                emptyStateImageView.setImageResource(drawableRes)
            }

            bitmap != null -> {
                emptyStateImageView.setImageBitmap(bitmap)
            }
        }
    }

    // Hides the spinner and list and fills in the empty-state texts and fonts, while the empty
    // layout itself is shown by each caller.
    private fun showEmptyState() {
        hide(progressBar, recentListView)
        emptyMessageTitle.text = resources.getString(R.string.recent_empty_msg_header)
        emptyMessage.text = resources.getString(R.string.recent_empty_msg_body)
        val contentFont: Typeface by lazy {
            ResourcesCompat.getFont(
                context, R.font.hind_regular
            )!!
        }
        val titleFont: Typeface by lazy {
            ResourcesCompat.getFont(
                context, R.font.hind_semibold
            )!!
        }

        emptyMessageTitle.typeface = titleFont
        emptyMessage.typeface = contentFont
    }


    override fun onDismiss() {
        val builder = AlertDialog.Builder(context)

        val recentItems = recentViewAdapter.items
        if (recentItems != null) {
            // Counts only items with an id that are not showing undo, so the single-item message
            // appears only when exactly one such item is left.
            val filteredItems = recentItems
                .filter { it.id != null && !it.undoVisible }
                .toList()

            if (filteredItems.size == 1) {
                builder.setMessage(context.getString(R.string.recent_clear_alert_msg))
            } else {
                builder.setMessage(context.getString(R.string.recent_clear_all_alert_msg))
            }
        } else {
            builder.setMessage(context.getString(R.string.recent_clear_all_alert_msg))
        }
        // Confirming does not delete yet; it selects every row and shows the undo bar, leaving
        // clearAllRecent or cancelUndo to finish.
        builder.setPositiveButton(context.getString(R.string.recents_delete_confirm)) { dialog, which ->
            undoAllRecentLayout.visibility = View.VISIBLE
            allRecentLayout.visibility = View.GONE
            recentViewAdapter.selectAll()
        }
        builder.setNegativeButton(context.getString(R.string.recent_delete_cancel)) { dialog, which -> }
        val dialog = builder.create()
        // The dialog can be left only through its two buttons.
        dialog.setCancelable(false)
        dialog.window?.setDimAmount(0.3F)
        dialog.show()
    }


    override fun onItemSelectionChanged(position: Int, shouldChecked: Boolean) {
        // Update the adapter’s selection state
        recentViewAdapter.updateSelectedPosition(position, shouldChecked)
        // Read after the update so the count includes this change.
        val selectedCount = recentViewAdapter.selectedCount

        if (selectedCount > 0) {
            selectCount.text = String.format("", selectedCount)
            // Animates the bar in only when it is not visible yet, so a second selection does not
            // restart the slide.
            if (actionContainer.visibility != VISIBLE) {
                setActionContainerVisible(true, true)
            }

        } else {
            // A count of zero always animates the bar out.
            setActionContainerVisible(false, true)
        }
    }

    override fun onItemAction(
        scrollPosition: RecentItemAdapter.ScrollPosition?,
        item: RecentItem,
        positon: Boolean,
    ) {

        // A true flag hides the bottom button, otherwise its label depends on the row count, for
        // example 3 rows give the clear-all label and 2 give the single clear label.
        if (positon) {
            hide(bottomStickyItem)
        } else {
            if (recentViewAdapter.itemCount > 2) {
                bottomStickyItem.text =
                    resources.getString(R.string.recent_clear_all_button)
            } else {
                bottomStickyItem.text = resources.getString(R.string.recent_clear_button)
            }
            show(bottomStickyItem)
        }
    }


    // Null when the adapter has no selection list, and items are in the order of the stored
    // positions.
    fun getSelectedItems(): ArrayList<RecentItem>? {
        return recentViewAdapter.selectedPositions?.mapNotNull { recentViewAdapter.getItem(it) }
            ?.filter { it.id != null }
            ?.let { ArrayList(it) }
    }

    fun clearAllRecent() {
        val recentItems = getAllRecent()

        // The callback hears about every non-deleted item before the rows are removed.
        selectionListener?.onItemsChanged(recentItems)

        for ((index, item) in recentItems.withIndex()) {
            recentViewAdapter.removeItem(item)
            recentViewAdapter.removeItemAt(index)
        }

        // Counted again after removal, and the empty state is shown only when no non-deleted items
        // remain.
        val itemsLeft = getAllRecent()
        if (itemsLeft.isEmpty()) {
            show(emptyStateLayout)
            showEmptyState()
        }
        undoAllRecentLayout.visibility = View.GONE
        allRecentLayout.visibility = View.VISIBLE
    }


    fun setRecentItems(
        recentItemList: ArrayList<RecentItem>,
        selectionListener: RecentViewCallback?,
        colorScheme: Int,
        maxViewHistory: Int,
        illustrationVisible: Boolean,
    ) {
        // The theme is applied before the adapter exists, so it colors only this view's own parts.
        applyTheme(colorScheme)
        this.illustrationVisible = illustrationVisible
        this.selectionListener = selectionListener
        recentViewAdapter = RecentItemAdapter(
            context,
            recentItemList,
            selectionListener,
            this,
            this,
            colorScheme = colorScheme,
            maxWidth = maxViewHistory
        )


        // The illustration's visibility is set only on this empty path.
        if (recentItemList.isEmpty()) {
            show(emptyStateLayout)
            showEmptyState()
            recentIllustration.visibility = if (illustrationVisible) VISIBLE else View.GONE

        }
        recentListView.adapter = recentViewAdapter


    }


    // Toggles between the empty state and the list from the size of the new list alone.
    fun updateRecentList(recentList: ArrayList<RecentItem>) {
        if (recentList.isEmpty()) {
            show(emptyStateLayout)
            showEmptyState()
            recentIllustration.visibility = if (illustrationVisible) VISIBLE else View.GONE
        } else {
            hide(emptyStateLayout)
            show(recentListView)
        }
        // Must run before updateItems, because it reads the deleted marks from the items still in
        // the adapter, for example an item with id 5 marked deleted there marks the new item with
        // id 5 as deleted.
        recentList.setDeletedMarker()
        recentViewAdapter.updateItems(recentList)


    }

    // Hands the current selection to dispatchSelectedItems and then restores the normal layout.
    fun cancelUndo() {
        recentViewAdapter.dispatchSelectedItems()
        undoAllRecentLayout.visibility = View.GONE
        allRecentLayout.visibility = View.VISIBLE
    }


    override fun onClick(v: View?) {
        // Only actionDelete registers this view as its click listener.
        when (v?.id) {
            R.id.actionDelete -> {
                deleteSelected()
            }
        }
    }


    enum class RecentViewTheme(val value: Int) {
        SEPIA(2), NIGHT(3)
    }

    /**
     * Carries the deleted mark of the items shown now over to the same items in a new list.
     */
    private fun ArrayList<RecentItem>.setDeletedMarker() {
        // Returns without changes when the adapter has no item list, and items with a null id
        // never match.
        val deletedIds = recentViewAdapter.items?.filter { it.deleted }?.mapNotNull { it.id }?.toSet() ?: return
        forEach { if (it.id in deletedIds) it.deleted = true }
    }
}
