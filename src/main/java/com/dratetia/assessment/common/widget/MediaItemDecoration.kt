package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R

/**
 * Spacing between the media items of a media list: every item but the first is set apart from the
 * one before it along the list's [orientation].
 */
class MediaItemDecoration(context: Context, private val orientation: Int) : RecyclerView.ItemDecoration() {
    private val spacing = context.resources.getDimensionPixelSize(R.dimen.card_spacing)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and an unknown position (-1) get no offset. Space goes before an item, never
        // after the last.
        if (parent.getChildAdapterPosition(view) > 0) {
            // Any orientation other than HORIZONTAL is treated as vertical.
            if (orientation == RecyclerView.HORIZONTAL) {
                outRect.left = spacing
            } else {
                outRect.top = spacing
            }
        }
    }
}
