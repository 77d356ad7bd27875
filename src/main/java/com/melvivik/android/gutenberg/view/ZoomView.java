/*
 * Pinch-zooms the first child by setting its pivot and scale, driven by a ScaleGestureDetector
 * that dispatchTouchEvent feeds. The detector callbacks and zoomTo share zoom, focusX and focusY.
 * onScaleBegin records the focus, onScale multiplies the zoom and moves the focus through zoomTo,
 * and the listener and getters read the result. dispatchTouchEvent keeps multi-finger events from
 * the child and cancels the child's gesture when a second finger lands.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame that pinch-zooms its first child. The zoom runs from 1x to 4x around the pinch focus;
 * a listener hears when a pinch starts, changes and ends. Single-finger touches reach the child
 * unchanged.
 */
public class ZoomView extends FrameLayout {

    public interface ZoomViewListener {
        void onZoomStarted(float focusX, float focusY, float scale);

        void onZooming(float scale, float focusX, float focusY);

        void onZoomEnded();
    }

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    /**
     * Starts at 1x, meaning no zoom. Only zoomTo changes it, so it stays within the limits.
     */
    private float zoom = 1f;
    private float focusX;
    private float focusY;
    private ZoomViewListener listener;
    private final ScaleGestureDetector detector;

    public ZoomView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // Recorded so that onZoomStarted and the getters report where the pinch began.
                focusX = d.getFocusX();
                focusY = d.getFocusY();
                if (listener != null) {
                    listener.onZoomStarted(focusX, focusY, zoom);
                }
                // Returning true accepts the gesture, so the detector goes on to call onScale.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The factor is relative to the previous event, so it multiplies the current zoom.
                // For example, 3.5 times 1.2 is 4.2, which is clamped to 4.
                zoomTo(zoom * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                if (listener != null) {
                    listener.onZooming(zoom, focusX, focusY);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                if (listener != null) {
                    listener.onZoomEnded();
                }
            }
        });
    }

    public void setListener(ZoomViewListener listener) {
        this.listener = listener;
    }

    public float getZoom() {
        return zoom;
    }

    public float getZoomFocusX() {
        return focusX;
    }

    public float getZoomFocusY() {
        return focusY;
    }

    /**
     * Scales the child to the given zoom (kept between 1x and 4x) around the given point.
     */
    public void zoomTo(float newZoom, float x, float y) {
        // The zoom is clamped first, so 0.5 becomes 1 and 6 becomes 4.
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        focusX = x;
        focusY = y;
        View child = getChildAt(0);
        if (child != null) {
            // A pivot is in the child's own coordinates, while x and y come from this view. The
            // two agree when the child sits at this view's origin.
            child.setPivotX(focusX);
            child.setPivotY(focusY);
            child.setScaleX(zoom);
            child.setScaleY(zoom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those kept from the child.
        detector.onTouchEvent(ev);
        if (detector.isInProgress() || ev.getPointerCount() > 1) {
            // This runs only on the event that brings the pointer count to exactly two, so the
            // child gets one cancel for the gesture its first finger started.
            if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() == 2) {
                // A copy is changed and then recycled, which leaves the caller's event untouched.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            // The event is consumed here. While a pinch runs or more than one finger is down, the
            // child receives nothing.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
