/*
 * Turns an inflated RecyclerView into a list row that shows a horizontally scrolling strip of
 * search items. The factory inflates the layout and hands the view to the constructor. The init
 * block attaches a SearchItemAdapter, a horizontal LinearLayoutManager, CardSpacingDecoration and
 * zero animation durations. bind then pushes a new item list and schedules a refresh plus an
 * optional scroll back to the start.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.ui.SearchItemAdapter
import com.dratetia.ada.search2.ui.SearchRequestProvider
import com.dratetia.ada.search2.ui.decoration.CardSpacingDecoration

class CarouselViewHolder(
        private val recyclerView: RecyclerView,
        provider: ViewOutlineProvider?,
        itemClickListener: View.OnClickListener,
        callback: ((View, View, SearchItemModel) -> Unit)?
) : RecyclerView.ViewHolder(recyclerView) {

        /**
         * One adapter per holder, reused across binds, so each bind only replaces the adapter's
         * request provider and list.
         */
        private val adapter = SearchItemAdapter(provider, itemClickListener, callback)

        init {
                recyclerView.adapter = adapter
                recyclerView.layoutManager =
                        LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
                // Tells RecyclerView that changes to the adapter's content do not alter its own
                // size.
                recyclerView.setHasFixedSize(true)

                recyclerView.addItemDecoration(CardSpacingDecoration(recyclerView.context))

                (recyclerView.itemAnimator as SimpleItemAnimator).apply {
                        // The layout's animator must be a SimpleItemAnimator for the cast above;
                        // setting every duration to 0 makes list changes appear at once without
                        // animation.
                        changeDuration = 0
                        moveDuration = 0
                        addDuration = 0
                        removeDuration = 0
                }
        }

        fun bind(
                items: List<SearchItemModel>,
                scrollToStart: Boolean = true,
                requestProvider: SearchRequestProvider? = null
        ) {
                adapter.setRequestProvider(requestProvider)
                adapter.submitList(items)
                // Both runnables go to the view's message queue and run about 100 ms after bind
                // returns. The refresh runs first because it was posted first with the same delay.
                // A later bind posts its own pair without cancelling earlier ones.
                recyclerView.postDelayed({ adapter.notifyDataSetChanged() }, 100)
                if (scrollToStart) {
                        recyclerView.postDelayed({ recyclerView.scrollToPosition(0) }, 100)
                }
        }

        companion object CarouselViewHolderFactory {
                fun create(
                        parent: ViewGroup,
                        provider: ViewOutlineProvider?,
                        itemClickListener: View.OnClickListener,
                        callback: ((View, View, SearchItemModel) -> Unit)?
                ): CarouselViewHolder {
                        val recyclerView: RecyclerView =
                                LayoutInflater.from(parent.context)
                                        .inflate(R.layout.view_search_item_carousel, parent, false) as
                                        RecyclerView

                        return CarouselViewHolder(
                                recyclerView,
                                provider,
                                itemClickListener,
                                callback,
                        )
                }
        }
}
