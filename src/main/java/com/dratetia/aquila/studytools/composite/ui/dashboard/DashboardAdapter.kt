/*
 * Extends TermDefAdapter with a header row at the top that shows the stats. When the term list is
 * empty, a single empty-state row takes the place of the term rows. setStats keeps both the
 * previous and the current stats so the header can animate mastery from old to new. animateNext is
 * cleared by the next header bind. Every other view type and bind goes to the base adapter.
 */
package com.dratetia.aquila.studytools.composite.ui.dashboard

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.studytools.composite.widget.TermDefAdapter
import com.dratetia.aquila.studytools.composite.widget.TermDefView

class DashboardAdapter(private val listener: DashboardListener? = null): TermDefAdapter(listener) {

    interface DashboardListener : HeaderViewHolder.HeaderListener, TermDefView.Listener

    var animateNext = false

    /**
     * Null until the first setStats call. Until then, header binds start the mastery animation at
     * 0.
     */
    private var previousStats : InputInfo? = null
    private var currentStats = InputInfo()

    fun setStats(stats : InputInfo) {
        // Each call shifts the stats along. Two calls with no bind between them drop the first
        // value as the animation's start.
        previousStats = currentStats
        currentStats = stats
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bind(currentStats.allItemCount, currentStats.favoritesCount, previousStats?.mastery ?: 0f,
                    currentStats.mastery, currentStats.viewMode, animateNext)
            // Cleared here so only one header bind animates. Later rebinds, for example after
            // scrolling, show mastery without animation.
            animateNext = false
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return if (viewType == ViewItemType.Header.ordinal) {
            R.layout.view_studytools_dashboard_header.asView(context, parent) { HeaderViewHolder(it, listener) }
        } else if (viewType == ViewItemType.EmptyState.ordinal) {
            R.layout.view_studytools_dashboard_empty_state.asView(context, parent) { EmptyStateViewHolder(it) }
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Three terms give Header plus three Item rows. An empty list gives Header plus EmptyState.
     * Either way, position 0 is always the header.
     */
    override fun toViewItems(list: ArrayList<TermDef>): ArrayList<ViewItem> {
        val vItems = ArrayList<ViewItem>()
        vItems.add(ViewItem(ViewItemType.Header))
        if (list?.isEmpty() == true) {
            vItems.add(ViewItem(ViewItemType.EmptyState))
        } else {
            list?.mapTo(vItems) { ViewItem(ViewItemType.Item, it) }
        }
        return vItems
    }

    // ----------------------------------------------------
    // Empty State View Holder
    // ----------------------------------------------------

    private class EmptyStateViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
