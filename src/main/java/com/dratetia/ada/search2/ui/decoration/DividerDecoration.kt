/*
 * Draws separator lines and sets spacing for a vertical list that mixes plain rows and card items,
 * where card membership comes from comparing adapter view types with CarouselType ordinals.
 * getItemOffsets pads each card on all sides, lets children draw into the padding area, and sets
 * the RecyclerView's own padding from whether any card exists in the adapter. onDraw walks the
 * visible children and draws a thin grey divider when a child shares its type with the item above.
 * When the type differs, it draws a themed indicator line instead. The first item, children
 * without a position, and card or Carousel types get no line. Paints and spacing are created on
 * first use.
 */
package com.dratetia.ada.search2.ui.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.ui.CarouselType
import com.dratetia.ada.search2.ui.DisplayMode

/**
 * Draws line between the list items
 *
 * @param context used to load attrs.
 */
class DividerDecoration(private val context: Context, private val padding: Int) :
        RecyclerView.ItemDecoration() {
        private val verticalSpacing: Int by lazy {
                context.resources.getDimensionPixelSize(R.dimen.search_card_spacing_v)
        }
        private val horizontalSpacing: Int by lazy {
                context.resources.getDimensionPixelSize(R.dimen.search_card_spacing_h)
        }
        /**
         * A grey, one-pixel stroke for dividers between items of the same type, built by the
         * provider object below.
         */
        private val dividerPaint by lazy(DefaultDividerPaintProvider)
        /**
         * A three-pixel stroke for the line marking where a group of a different type begins; its
         * colour is resolved from a theme attribute through DisplayMode.
         */
        private val indicatorPaint by lazy {
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        style = Paint.Style.STROKE
                        color =
                                DisplayMode.resolveColor(
                                        context,
                                        R.attr.searchDividerIndicator
                                )
                        strokeWidth = 3.0f
                }
        }

        /**
         * Offsets card-type items and also sets the parent's padding from whether the list holds
         * any card item.
         */
        override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
        ) {
                val position = parent.getChildAdapterPosition(view)
                val viewType = parent.adapter?.getItemViewType(position)

                val isVideoOrInteractive =
                        viewType in
                                setOf(
                                        CarouselType.Video.ordinal,
                                        CarouselType.Figure.ordinal,
                                        CarouselType.Interactive.ordinal,
                                        CarouselType.Note.ordinal
                                )

                // Cards get padding on every side, and turning clipToPadding off lets children
                // still draw inside the parent's padding area instead of being clipped at it.
                if (isVideoOrInteractive) {
                        parent.clipToPadding = false
                        outRect.set(padding, padding, padding, padding)
                }
                // The parent padding depends on whether any item is a card, so it stays the same
                // for every item; the bottom padding is 0, so the bottom edge relies on the item
                // offset only.
                val parentPadding = if (hasCardItem(parent)) padding else 0
                // Padding is compared first, so it is written only when it differs, because this
                // runs for each item on every layout pass.
                if (parent.paddingLeft != parentPadding ||
                        parent.paddingTop != parentPadding ||
                        parent.paddingRight != parentPadding ||
                        parent.paddingBottom != 0
                ) {
                        parent.setPadding(parentPadding, parentPadding, parentPadding, 0)
                }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                parent.children.forEach {
                        if (shouldDrawDivider(parent, it)) {
                                // Adding translationY keeps the line with the child while it moves
                                // during animations; the divider runs from horizontalSpacing to
                                // the parent's right edge.
                                val y = it.top + it.translationY
                                canvas.drawLine(
                                        horizontalSpacing.toFloat(),
                                        y,
                                        parent.width.toFloat(),
                                        y,
                                        dividerPaint
                                )
                        } else {
                                val position = parent.getChildAdapterPosition(it)
                                val viewType = parent.adapter?.getItemViewType(position)

                                val y = it.top + it.translationY
                                val x = parent.width.toFloat()

                                // A position of -1 means the child has no adapter position; such
                                // children and the first item get no indicator line.
                                if (position == 0 || position == -1) {
                                        return@forEach
                                }

                                // Reaching here means the child differs in type from the item
                                // above, or is a card of the same type. The full-width indicator
                                // is drawn only for types outside this set, for example a plain
                                // row that follows a Carousel row.
                                val excludedViewTypes =
                                        setOf(
                                                CarouselType.Carousel.ordinal,
                                                CarouselType.Figure.ordinal,
                                                CarouselType.Video.ordinal,
                                                CarouselType.Interactive.ordinal,
                                                CarouselType.Note.ordinal
                                        )

                                if (viewType !in excludedViewTypes) {
                                        canvas.drawLine(0f, y, x, y, indicatorPaint)
                                }
                        }
                }
        }

        /**
         * @return True if view is not first and it's the same type (to support items of
         * different types in one recycler adapter)
         */
        private fun shouldDrawDivider(parent: RecyclerView, view: View): Boolean {
                val index: Int = parent.getChildAdapterPosition(view)

                // if view is first, we should not draw a divider
                if (index <= 0) return false

                val viewType: Int? = parent.adapter?.getItemViewType(index)

                // if the view type of current view is not the same as above one,
                // we should not draw it as a part of the same list
                val sameAsAboveView = viewType == parent.adapter?.getItemViewType(index - 1)

                // For example, at index 3 the type is compared with index 2. If both are the same
                // plain type, a divider is drawn. A Video item after another Video item returns
                // false because card types are excluded.
                return sameAsAboveView &&
                        viewType !in
                                setOf(
                                        CarouselType.Figure.ordinal,
                                        CarouselType.Video.ordinal,
                                        CarouselType.Interactive.ordinal,
                                        CarouselType.Note.ordinal
                                )
        }

        /**
         * Scans every adapter position, not only the visible children. No adapter or an empty list
         * gives false, which leaves the parent with zero side and top padding.
         */
        private fun hasCardItem(parent: RecyclerView): Boolean {
                val adapter = parent.adapter ?: return false
                val cardTypes =
                        setOf(
                                CarouselType.Video.ordinal,
                                CarouselType.Figure.ordinal,
                                CarouselType.Interactive.ordinal,
                                CarouselType.Note.ordinal
                        )
                return (0 until adapter.itemCount).any { adapter.getItemViewType(it) in cardTypes }
        }

        /**
         * A function object used as the lazy initializer for dividerPaint.
         */
        private object DefaultDividerPaintProvider : () -> Paint {
                override fun invoke(): Paint {
                        return Paint(Paint.ANTI_ALIAS_FLAG).apply {

                                style = Paint.Style.STROKE
                                color = 0xFFCCCCCC.toInt()
                                strokeWidth = 1f
                        }
                }
        }
}
