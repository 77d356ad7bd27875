/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, JitPack only, not served by the
 * registry). Only the members the app calls.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its drawable in the view and zooms it between a minimum and a maximum
 * scale: by pinching, or through setScale. Taps go to the double-tap listener set on it.
 */
public class PhotoView extends AppCompatImageView {
    private float minScale = 1.0f;
    private float maxScale = 3.0f;
    private float scale = 1.0f;
    private float focusX;
    private float focusY;
    private OnScaleChangedListener scaleChangeListener;
    private OnMatrixChangedListener matrixChangeListener;
    private int zoomDuration = 200;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Without a listener a double tap does nothing here, whereas PhotoView by default
                // steps the zoom through its minimum, medium and maximum scales.
                return doubleTapListener != null && doubleTapListener.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return doubleTapListener != null && doubleTapListener.onDoubleTapEvent(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(minScale, Math.min(maxScale, scale * factor));
                if (target != scale) {
                    float applied = target / scale;
                    applyScale(target, detector.getFocusX(), detector.getFocusY());
                    if (scaleChangeListener != null) {
                        scaleChangeListener.onScaleChange(applied, detector.getFocusX(), detector.getFocusY());
                    }
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles only pinches and taps; there is no drag or fling, so unlike PhotoView a zoomed
        // image cannot be panned.
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleChangeListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    /** Duration in ms of an animated zoom; zooms apply at once here, so it is only kept. */
    public void setZoomTransitionDuration(int milliseconds) {
        zoomDuration = milliseconds;
    }

    /** The drawable's bounds as currently displayed, or null without a drawable. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setMinimumScale(float minimumScale) {
        // No ordering check here; PhotoView throws when its minimum, medium and maximum scales are
        // out of order.
        minScale = minimumScale;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        setScale(scale, getWidth() / 2f, getHeight() / 2f, false);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Clamps into range and ignores animate, while PhotoView throws for a scale outside the
        // range and animates on request.
        applyScale(Math.max(minScale, Math.min(maxScale, scale)), focalX, focalY);
    }

    private void applyScale(float newScale, float fx, float fy) {
        scale = newScale;
        focusX = fx;
        focusY = fy;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Keeps the current zoom, while PhotoView resets it when the drawable changes.
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fits the drawable in the view, centered, then zooms around the focus point. */
    private void updateMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix m = new Matrix();
        float fit = Math.min(vw / (float) d.getIntrinsicWidth(), vh / (float) d.getIntrinsicHeight());
        m.postScale(fit, fit);
        m.postTranslate((vw - d.getIntrinsicWidth() * fit) / 2f, (vh - d.getIntrinsicHeight() * fit) / 2f);
        m.postScale(scale, scale, focusX, focusY);
        setImageMatrix(m);
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }
}
