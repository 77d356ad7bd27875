/*
 * Draws a horizontal bar: a light grey track across the whole view, and a fill from the left edge
 * whose width is the given percentage of the view width. onSizeChanged builds both rectangles from
 * the view size. setPercentage rebuilds the fill only once a size is known. Both setters redraw
 * only when the value actually changes.
 */
package com.dratetia.aquila.basics.survey.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar that shows a percentage as a filled part of a track.
 */
public class HorizontalPercentageBarView extends View {
    private Paint trackPaint;
    private Paint fillPaint;
    private Rect trackRect;
    private Rect fillRect;
    private int fillColor;
    private int percentage = 0;

    public HorizontalPercentageBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(0xffe9e9e9);
        trackPaint.setStyle(Paint.Style.FILL);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xffaaaaaa);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Returns the view so calls can be chained, for example setFillColor(c).setPercentage(40).
     */
    public HorizontalPercentageBarView setFillColor(final int color) {
        if (fillColor != color) {
            fillColor = color;
            fillPaint.setColor(fillColor);
            invalidate();
        }
        return this;
    }

    public HorizontalPercentageBarView setPercentage(final int percentage) {
        if (this.percentage != percentage) {
            this.percentage = percentage;
            // Keep the fill in step with the new percentage once the size is known
            if (trackRect != null) {
                fillRect = new Rect(0, 0, percentage * trackRect.width() / 100, trackRect.height());
            }
            invalidate();
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At 100 the fill covers the whole track, so the track is not drawn underneath it.
        if (percentage != 100) {
            canvas.drawRect(trackRect, trackPaint);
        }
        // At 0 the fill rectangle has zero width, so drawing it is skipped.
        if (percentage > 0) {
            canvas.drawRect(fillRect, fillPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRect = new Rect(0, 0, w, h);
        // Integer math with the multiply done first: 37 percent of a 250 px view gives 37 * 250 /
        // 100 = 92 px, truncated rather than rounded.
        int fillWidth = percentage * w / 100;
        fillRect = new Rect(0, 0, fillWidth, h);
    }
}
