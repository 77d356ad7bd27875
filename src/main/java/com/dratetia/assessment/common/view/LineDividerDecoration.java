/*
 * Draws a horizontal line under each attached RecyclerView child, spanning the list's width inside
 * its padding. The last child can optionally be skipped, and subclasses can filter children
 * through shouldDrawDivider.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private int lineWidth;
    private Paint paint;
    private boolean drawLast;

    public LineDividerDecoration(Context context, int lineColor, int lineWidth, int unit, boolean drawLast) {
        // A width of zero or less leaves lineWidth at 0 and paint unset, so onDraw draws nothing.
        if (lineWidth > 0) {
            // The width is converted with the given unit, for example 1 dip at density 3 becomes 3
            // pixels.
            this.lineWidth = (int) TypedValue.applyDimension(unit, lineWidth,
                    context.getResources().getDisplayMetrics());
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.lineWidth);
            this.drawLast = drawLast;
        }
    }

    public static LineDividerDecoration create(Context context, int colorResId, boolean drawLast) {
        int colorIntValue = ContextCompat.getColor(context, colorResId);
        return new LineDividerDecoration(context, colorIntValue, 1, TypedValue.COMPLEX_UNIT_DIP, drawLast);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (lineWidth > 0) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            // This counts the children currently attached, not all adapter items. Without
            // drawLast, the last visible child gets no line.
            int childCount = drawLast ? parent.getChildCount() : parent.getChildCount() - 1;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (shouldDrawDivider(child)) {
                    // The line sits at the child's bottom edge.
                    float top = child.getTop() + child.getHeight();
                    c.drawLine(left, top, right, top, paint);
                }
            }
        }
    }

    /**
     * Hook for subclasses; here every child gets a divider.
     */
    protected boolean shouldDrawDivider(View child) {
        return true;
    }
}
