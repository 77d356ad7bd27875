/*
 * Reserves height pixels below each list item except the last in getItemOffsets, then fills that
 * gap with a rectangle in onDraw. Both methods use the same rule, adapter positions from 0 to
 * itemCount - 2, so the drawn lines match the reserved space.
 */
package com.dratetia.ada.notebook.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R

/**
 * Draws a thin line below every item of a list except the last one.
 */
class ListDividerDecoration(private val color: Int, private val height: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        this.color = this@ListDividerDecoration.color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view with no adapter position gets -1, which falls outside the range, so no gap is
        // reserved for it.
        val position = parent.getChildAdapterPosition(view)
        // With 5 items, last is 4 and positions 0 to 3 get a gap; with an empty adapter, last is
        // -1 and the range is empty.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(0, 0, 0, if (position in 0 until last) height else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position in 0 until last) {
                // The rectangle starts at the child's bottom edge, inside the gap reserved below
                // it.
                val top = child.bottom.toFloat()
                // The line spans the width between the list's left and right padding.
                canvas.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, paint)
            }
        }
    }

    /**
     * In createDefault, density.toInt() truncates: 2.75 gives 2 and 0.75 gives 0, so Math.max
     * keeps the divider at least 1 px.
     */
    companion object {
        /** A one-pixel divider in the notebook's divider color. */
        fun create(context: Context) =
            ListDividerDecoration(ContextCompat.getColor(context, R.color.divider_background), 1)

        /** A divider one density-independent pixel high in the notebook's divider color. */
        fun createDefault(context: Context) =
            ListDividerDecoration(
                ContextCompat.getColor(context, R.color.divider_background),
                Math.max(1, context.resources.displayMetrics.density.toInt())
            )
    }
}
