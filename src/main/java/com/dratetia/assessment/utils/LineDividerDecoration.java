/*
 * Draws a line-divider drawable under each RecyclerView child that is currently laid out, spanning
 * the list's width inside its horizontal padding. It paints only in onDraw, beneath the item
 * views, and reserves no space, so each divider lies in the region just below a child's bottom
 * margin.
 */
package com.dratetia.assessment.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

/*
 * Helper class to add line divider between items.
 */
public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public LineDividerDecoration(Context context) {
        // Loaded once; the drawable's intrinsic height sets the divider's thickness.
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are visited, not every item in the adapter.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // Example: a child bottom of 200, a bottom margin of 8 and an intrinsic height of 2
            // place the divider from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
