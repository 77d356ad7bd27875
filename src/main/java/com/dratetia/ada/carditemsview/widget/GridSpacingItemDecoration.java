/*
 * Computes horizontal insets for items in a RecyclerView laid out by a GridLayoutManager, sizing
 * each left and right offset from the parent width, the spacing value and the span count.
 */
package com.dratetia.ada.carditemsview.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Compared against each item's adapter position in getItemOffsets; the span index is read
     * separately into a local variable of the same name.
     */
    private final int column;
    private final float spacing;

    public GridSpacingItemDecoration(int column, int spacing) {
        this.column = column;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any other layout manager leaves outRect exactly as it was passed in.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }

        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int position = layoutManager.getPosition(view);
        // Offsets are only applied to the item at the configured position
        if (column != position)
            return;

        int spanCount = layoutManager.getSpanCount();
        // From here on this local span index shadows the field.
        int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        int available = (int) (parent.getWidth() - spacing * spanCount);
        int individual = available / (spanCount + 1);
        // Integer math runs left to right; with width 1000, spacing 10 and 3 spans, available is
        // 970 and individual is 242, so span index 1 gets left 242 - 242/3 = 162 and right 484/3 =
        // 161.
        outRect.left = individual - column * individual / spanCount;
        outRect.right = (column + 1) * individual / spanCount;
    }
}
