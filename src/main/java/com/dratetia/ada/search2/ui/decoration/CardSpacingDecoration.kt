/*
 * Adds gaps after card-type items in a horizontal row. An item counts as a card when its adapter
 * view type equals the ordinal of the Figure, Interactive, Video or Note carousel type. Such items
 * get a right gap, except the last one, plus a bottom gap. Every other type gets no offset.
 */
package com.dratetia.ada.search2.ui.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.ui.CarouselType

class CardSpacingDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
        /**
         * Read lazily, so the resources are touched only when an offset is first computed.
         */
        private val horizontalSpacing: Int by lazy {
                context.resources.getDimensionPixelSize(R.dimen.search_card_spacing_h)
        }
        private val verticalSpacing: Int by lazy {
                context.resources.getDimensionPixelSize(R.dimen.search_card_spacing_v)
        }

        override fun getItemOffsets(
                outRect: Rect,
                itemView: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
                // The child's adapter position decides whether it is the last item.
                val itemPosition = parent.getChildAdapterPosition(itemView)
                val itemCount = parent.adapter?.itemCount ?: 0

                // Card types get a gap on their right that separates them from the next card, and
                // the last item gets 0 so no trailing space follows it. For example, with 5 items,
                // positions 0 to 3 get horizontalSpacing and position 4 gets 0. With no adapter
                // the view type is null, which matches no ordinal, so the margin is 0.
                val rightMargin =
                        if (parent.adapter?.getItemViewType(itemPosition) in
                                        setOf(
                                                CarouselType.Figure.ordinal,
                                                CarouselType.Interactive.ordinal,
                                                CarouselType.Video.ordinal,
                                                CarouselType.Note.ordinal
                                        )
                        ) {
                                if (itemPosition == itemCount - 1) 0 else horizontalSpacing
                        } else {
                                0
                        }
                // Card types get a bottom gap at every position, including the last one.
                val bottomMargin =
                        if (parent.adapter?.getItemViewType(itemPosition) in
                                        setOf(
                                                CarouselType.Figure.ordinal,
                                                CarouselType.Interactive.ordinal,
                                                CarouselType.Video.ordinal,
                                                CarouselType.Note.ordinal
                                        )
                        ) {
                                horizontalSpacing
                        } else {
                                0
                        }

                // Apply the margins to the outRect.
                outRect.set(0, 0, rightMargin, bottomMargin)
        }
}
