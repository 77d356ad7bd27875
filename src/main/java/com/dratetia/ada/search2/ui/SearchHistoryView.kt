/*
 * Shows a vertical list of search-history keywords with a clear-all button, and reports user
 * actions through three nullable callbacks the owner sets. Callers feed keywords through
 * updateHistory, which keeps a mutable copy, wraps each keyword as a History model and submits the
 * models to the adapter. Tapping a row passes its title text to onTitleClick. The clear-all button
 * and the adapter's clear action both call onClearAll and announce it. Swiping a row reveals a
 * delete button that reports the keyword and resubmits the shortened list.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole

class SearchHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    var onTitleClick: ((CharSequence) -> Unit)? = null
    var onClearAll: (() -> Unit)? = null
    var onKeywordRemoved: ((String) -> Unit)? = null
    /**
     * Mutable copy of the last list given to updateHistory. The swipe delete edits it by position,
     * so it must stay in the same order as the adapter's items.
     */
    private var history: MutableList<String>? = null

    private val recyclerView: RecyclerView
    private val clearAllButton: TextView
    /**
     * Built lazily on first access in init. The first listener reads the row's
     * search_history_title text; the second repeats ClearAllClickListener's
     * callback-plus-announcement steps.
     */
    private val historyAdapter: SearchItemAdapter2 by lazy {
        SearchItemAdapter2(
            View.OnClickListener { v ->
                onTitleClick?.invoke(
                    v.findViewById<TextView>(R.id.search_history_title).text
                )
            },
            {
                onClearAll?.invoke()
                // Announce the cleared history to accessibility services
                val viewContext = this@SearchHistoryView.context
                val announcement = resources.getString(R.string.ally_clear_search_announcement)
                val manager = viewContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (manager.isEnabled) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(announcement)
                    manager.sendAccessibilityEvent(event)
                }
            }
        ).apply {
            setHasStableIds(true)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_history, this, true)
        recyclerView = findViewById(R.id.recyclerview)
        clearAllButton = findViewById(R.id.clearAllHistory)

        clearAllButton.setA11yButtonRole()

        clearAllButton.setOnClickListener(ClearAllClickListener(clearAllButton, this))
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = historyAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).apply {
            changeDuration = 0
            addDuration = 0
            removeDuration = 0
            moveDuration = 0
        }
        val itemRemover = ItemTouchHelper(object : SwipeActionCallback(context, recyclerView) {
            override fun createButtons(
                viewHolder: RecyclerView.ViewHolder,
                list: MutableList<SwipeActionCallback.SwipeButton>
            ) {
                list.add(
                    SwipeActionCallback.SwipeButton(
                        context,
                        R.drawable.mojo_swipe_delete_light,
                        DisplayMode.getThemeColor(context, R.attr.searchDeleteIconBackground),
                        object : SwipeActionCallback.OnButtonClickListener {
                            // The keyword is taken from the adapter and reported, then the same
                            // position is dropped from the local copy and the list is resubmitted.
                            // For example, history [a, b, c] swiped at 1 reports b and shows [a,
                            // c]. If history is null, only the callback fires.
                            override fun onClick(position: Int) {
                                val item = historyAdapter.getHistoryItem(position)
                                if (item != null) {
                                    onKeywordRemoved?.invoke(item.keyword)
                                    history?.apply {
                                        removeAt(position)
                                        updateHistory(toList(), true)
                                    }
                                }
                            }
                        }
                    )
                )
            }
        })
        itemRemover.attachToRecyclerView(recyclerView)
    }

    /**
     * Null or empty input hides clear-all; null also sets history to null and clears the adapter.
     * The list scrolls back to position 0 on every call unless scroll is false.
     */
    fun updateHistory(list: List<String>?, scroll: Boolean = true) {
        history = list?.toMutableList()
        val models = list?.map { SearchItemModel.History(it, it) }
        clearAllButton.visibility = if (!models.isNullOrEmpty()) View.VISIBLE else View.GONE
        historyAdapter.submitList(models)
        if (scroll) {
            recyclerView.scrollToPosition(0)
        }
    }
}
