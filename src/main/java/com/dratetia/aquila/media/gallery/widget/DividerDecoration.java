/*
 * Gives each row of a RecyclerView a white backing and a light gray line along its bottom edge,
 * and leaves a gap of the gallery_divider_height dimension below every row. getItemOffsets
 * reserves that gap. For each visible child, onDraw then fills a white rectangle across the full
 * parent width, from the top of the child's decorated bounds down to the child's bottom, and
 * strokes the line at that bottom. The paints and the bounds rectangle are built once and reused
 * on every draw.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.R;

class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Rect bounds = new Rect();
    private int dividerHeight;
    private Paint linePaint;
    private Paint fillPaint;

    DividerDecoration(Context context) {
        Resources res = context.getResources();
        // Converts 1dp to pixels and truncates the result; at a density of 2.625 this gives 2 px.
        int strokeWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, res.getDisplayMetrics());

        dividerHeight = res.getDimensionPixelSize(R.dimen.gallery_divider_height);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int width = parent.getWidth();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The same Rect is filled for each child. It includes decoration offsets and margins,
            // so its top can sit above the child's own top.
            layoutManager.getDecoratedBoundsWithMargins(child, bounds);

            int top = bounds.top;
            // Uses the child's own bottom rather than its decorated bottom, so the fill stops at
            // the child and the line is drawn where the reserved gap begins.
            int bottom = child.getBottom();

            c.drawRect(0, top, width, bottom, fillPaint);
            c.drawLine(0, bottom, width, bottom, linePaint);
        }
    }

}
