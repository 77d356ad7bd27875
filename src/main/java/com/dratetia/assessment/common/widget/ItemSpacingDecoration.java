package com.dratetia.assessment.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given spacing, in dp, between neighbouring items of a horizontal list; the first item
 * gets none before it. A spacing of 0 leaves the items touching.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ItemSpacingDecoration(Context context, int spacingDp) {
        // Converted to pixels once and truncated. For example, 5 dp at density 2.625 is 13.125,
        // giving 13 px.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the left edge is offset, so this suits horizontal lists. An unknown position (-1)
        // gets no offset, like the first item.
        outRect.set(position > 0 ? spacing : 0, 0, 0, 0);
    }
}
