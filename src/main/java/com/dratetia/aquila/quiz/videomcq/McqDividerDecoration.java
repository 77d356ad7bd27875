/*
 * A list decoration that insets each item and paints a white background behind every item except
 * the last. It draws a light grey divider along the top of every item after the first.
 * getItemOffsets and onDraw both use the adapter's item count to find the last position, so that
 * item gets extra vertical space and a full-width divider.
 */
package com.dratetia.aquila.quiz.videomcq;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.common.R;

@Deprecated
class McqDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reused for every child in onDraw so that no Rect is allocated per frame.
     */
    private final Rect tempBounds = new Rect();
    private Paint dividerPaint;
    private Paint backgroundPaint;
    private int padding;
    private int edgePadding;

    McqDividerDecoration(@NonNull Context context) {
        Resources res = context.getResources();
        // One density-independent pixel converted to pixels and truncated. For example, a density
        // of 2.75 gives 2.75, which becomes a 2 px stroke.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                res.getDisplayMetrics());
        padding = res.getDimensionPixelSize(R.dimen.aquila_card_padding);
        // Starts equal to padding and is used only for the last item.
        edgePadding = padding;

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xffdddddd); // light grey
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(strokeWidth);
        dividerPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view,
                                 RecyclerView parent, RecyclerView.State state) {

        // Position 0 gets no inset from this method unless it is also the last position.
        int position = parent.getChildLayoutPosition(view);
        int count = parent.getAdapter().getItemCount();

        if (position == count - 1) {
            int pad = edgePadding;
            // The last item gets twice the vertical inset. With a padding of 16 px it gets left
            // 16, top 32, right 16 and bottom 32, including when the list holds a single item.
            outRect.set(pad, pad * 2, pad, pad * 2);
        } else if (position > 0) {
            final int pad = padding;
            outRect.set(pad, pad, pad, pad);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, RecyclerView parent,
                                 RecyclerView.State state) {
        super.onDraw(c, parent, state);

        final int itemCount = parent.getAdapter().getItemCount();
        final int width = parent.getWidth();

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        for (int i = 0, count = parent.getChildCount(); i < count; i += 1) {
            View v = parent.getChildAt(i);

            // The last item gets no background and a full-width divider.
            int position = parent.getChildLayoutPosition(v);
            boolean last = position == itemCount - 1;
            // Non-last dividers are inset by the padding on both sides. The last item's divider
            // spans the full parent width.
            int pad = last ? 0 : padding;

            // The bounds include decoration offsets and margins, so the background also covers the
            // inset area around each child.
            layoutManager.getDecoratedBoundsWithMargins(v, tempBounds);
            int top = tempBounds.top;
            int bottom = tempBounds.height() + top;

            if (!last) {
                // The background spans the full parent width, from the decorated top to the
                // decorated bottom.
                c.drawRect(0, top, width, bottom, backgroundPaint);
            }

            // The divider sits on an item's top edge, so it separates that item from the one
            // above; the first item has none.
            if (position > 0) {
                c.drawLine(pad, top, width - pad, top, dividerPaint);
            }
        }
    }
}
