/*
 * Spaces and paints the rows of a RecyclerView card list. getItemOffsets reserves padding around
 * each item. onDraw runs before the items themselves are drawn: it fills a background behind every
 * row but the last and draws a divider along the top of every row but the first. Both read the
 * adapter's item count, so the last row is known by its position, not by being on screen.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int normalPadding;
    /**
     * Kept separate from normalPadding but starts equal to it.
     */
    private int lastItemPadding;
    /**
     * Reused on every draw, so no Rect is allocated per item per frame.
     */
    private final Rect itemBounds = new Rect();

    private Paint strokePaint;
    private Paint fillPaint;

    ItemSpacingDecoration(Context context) {
        Resources res = context.getResources();
        // One dp converted to pixels for the divider width, truncated to an int.
        int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());
        normalPadding = res.getDimensionPixelSize(R.dimen.media_share_video_card_padding);
        lastItemPadding = normalPadding;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(0xffdddddd);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xffffffff);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        // The last item gets side padding and double top and bottom, e.g. 16 px padding gives 16,
        // 32, 16, 32. With a single item, position 0 is also the last and takes this branch.
        // Otherwise position 0 gets no offsets.
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.set(lastItemPadding, lastItemPadding * 2, lastItemPadding, lastItemPadding * 2);
        } else if (position > 0) {
            outRect.set(normalPadding, normalPadding, normalPadding, normalPadding);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int count = parent.getAdapter().getItemCount();
        int right = parent.getWidth();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        for (int i=0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(view);
            boolean lastItem = (position == count - 1);
            // The last row's divider spans the full width; other dividers are inset by
            // normalPadding at both ends.
            int padding = (lastItem) ? 0 : normalPadding;

            // These bounds include the decoration offsets and margins, so the fill also covers the
            // padding around each item.
            manager.getDecoratedBoundsWithMargins(view, itemBounds);
            int top = itemBounds.top;
            int bottom = top + itemBounds.height();

            // item background
            if(!lastItem) {
                c.drawRect(0, top, right, bottom, fillPaint);
            }

            // divider line
            if (position > 0) {
                c.drawLine(padding, top, right -  padding, top, strokePaint);
            }
        }
    }
}
