/*
 * Extends the zoomable PhotoView with a placeholder image, tap and key handling, and callbacks to
 * one optional EventListener. Both constructors run initialize, which loads the placeholder,
 * installs a double-tap listener and a scale listener, and sets the minimum scale to 1. Single
 * taps and scale changes are passed straight to the listener. A double tap toggles zoom around the
 * touch point and then reports onDoubleTap. Select-type keys toggle zoom around the view's centre
 * and report onZoomToggled. While no image is set, the placeholder is drawn centred, and its
 * bounds are recomputed on each measure.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.github.chrisbanes.photoview.PhotoView;

import com.dratetia.aquila.common.R;

/**
 * Custom view for the picture gallery.  Adds a placeholder image and some event listeners
 */
public class PictureView extends PhotoView {
    /**
     * Only onSingleTap must be implemented; every other callback defaults to doing nothing.
     */
    public interface EventListener {
        void onSingleTap();
        default void onZoomToggled(float newScaleFactor) { }
        default void onDoubleTap() { }
        default void onScaleChanged(float scaleBy, float focusX, float focusY) { }


        @Deprecated
        default void onScaleLegacy(float newScaleFactor) { }
    }

    private static final int placeholderResId = R.drawable.ic_image_placeholder_gray_36dp;
    private Drawable placeholderDrawable;
    private EventListener eventListener;

    public PictureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }

    public PictureView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initialize(context);
    }

    protected void initialize(Context context) {
        placeholderDrawable = ContextCompat.getDrawable(context, placeholderResId);

        setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (eventListener != null) {
                    eventListener.onSingleTap();
                }
                // Returns true so the single tap counts as handled.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any exception from toggling zoom is swallowed, so the listener still hears about
                // the double tap.
                try {
                    float x = e.getX();
                    float y = e.getY();
                    // notify is false here, so a touch double tap sends onDoubleTap instead of
                    // onZoomToggled.
                    toggleZoom(x, y, false);
                } catch (Exception ignored) { }

                if (eventListener != null) {
                    eventListener.onDoubleTap();
                }

                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Returning false leaves the events inside a double-tap gesture unhandled here.
                return false;
            }
        });

        setOnScaleChangeListener((scaleFactor, focusX, focusY) -> {
            if (eventListener != null) {
                eventListener.onScaleChanged(scaleFactor, focusX, focusY);
            }
        });

        // don't allow zooming out below the fitted size
        setMinimumScale(1.0f);
    }

    protected void toggleZoom(float x, float y, boolean notify) {
        float cur = getScale();
        float min = getMinimumScale();
        float max = getMaximumScale();
        // Any scale above the minimum returns to the minimum; otherwise the view jumps to the
        // maximum. For example, with min 1 and max 3, a scale of 1.5 goes to 1 and a scale of 1
        // goes to 3.
        float scale = cur > min ? min : max;

        // The final true asks PhotoView to animate the change around the given focal point.
        setScale(scale, x, y, true);
        if (notify && eventListener != null) {
            eventListener.onZoomToggled(scale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The placeholder is drawn after the superclass draw, and only while no image drawable is
        // set.
        if (getDrawable() == null && placeholderDrawable != null) {
            placeholderDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles select keys only while the view is enabled; all other keys, and any key on a
        // disabled view, go to the default handling.
        if (isEnabled() && isSelectKey(keyCode)) {
            toggleZoom(getWidth() / 2f, getHeight() / 2f, true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (placeholderDrawable != null) {
            int w = placeholderDrawable.getIntrinsicWidth();
            int h = placeholderDrawable.getIntrinsicHeight();
            // Centres the placeholder at its intrinsic size: a 96 px drawable in a 400x300 view
            // gets bounds from 152,102 to 248,198. A drawable larger than the view gets negative
            // offsets.
            int l = (getMeasuredWidth() - w) / 2;
            int t = (getMeasuredHeight() - h) / 2;

            placeholderDrawable.setBounds(l, t, l + w, t + h);
        }
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    private boolean isSelectKey(int keyCode) {
        boolean ret = keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
        ret = ret || (keyCode == KeyEvent.KEYCODE_SPACE);
        ret = ret || (keyCode == KeyEvent.KEYCODE_ENTER);
        ret = ret || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER);

        return ret;
    }
}
