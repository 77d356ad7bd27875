/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-ui), which the registry does
 * not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;

/** A plain bar: draws the played part of the duration and reports drags as scrubs. */
public class DefaultTimeBar extends View implements TimeBar {
    private final CopyOnWriteArraySet<OnScrubListener> listeners = new CopyOnWriteArraySet<>();
    private final Paint playedPaint = new Paint();
    private final Paint unplayedPaint = new Paint();
    private long duration;
    private long position;
    /**
     * The buffered position is stored but never drawn here. The library draws the buffered part of
     * the bar in its own color.
     */
    private long bufferedPosition;
    private boolean scrubbing;

    /**
     * The colors are fixed. The library reads the bar's colors and sizes from the layout
     * attributes.
     */
    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        playedPaint.setColor(Color.WHITE);
        unplayedPaint.setColor(0x33FFFFFF);
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnScrubListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    private long positionAt(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0 || duration <= 0) {
            return 0;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - getPaddingLeft()) / width));
        return (long) (fraction * duration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        long scrubPosition = positionAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrubbing = true;
                position = scrubPosition;
                for (OnScrubListener listener : listeners) {
                    listener.onScrubStart(this, scrubPosition);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    position = scrubPosition;
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubMove(this, scrubPosition);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    scrubbing = false;
                    boolean canceled = event.getAction() == MotionEvent.ACTION_CANCEL;
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubStop(this, scrubPosition, canceled);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Only the bar and its played part are drawn, with no buffered span or scrubber circle as the
     * library draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int centerY = getHeight() / 2;
        int barHeight = Math.max(2, getHeight() / 8);
        canvas.drawRect(left, centerY - barHeight / 2f, right, centerY + barHeight / 2f, unplayedPaint);
        if (duration > 0) {
            float playedRight = left + (right - left) * Math.max(0f, Math.min(1f, position / (float) duration));
            canvas.drawRect(left, centerY - barHeight / 2f, playedRight, centerY + barHeight / 2f, playedPaint);
        }
    }
}
