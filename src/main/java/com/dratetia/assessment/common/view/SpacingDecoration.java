/*
 * Gives every RecyclerView item the same inset on all four sides, read once from a dimension
 * resource in pixels.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;


    public SpacingDecoration(Context context, int spacingDimenRes) {
        this(context.getResources().getDimensionPixelSize(spacingDimenRes));
    }

    private SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighboring items add their insets, so an 8px spacing leaves a 16px gap between them.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
