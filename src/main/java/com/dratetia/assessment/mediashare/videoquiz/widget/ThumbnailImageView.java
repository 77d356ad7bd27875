/*
 * Adds a foreground drawable over the aspect-ratio image, read from the android:foreground
 * attribute or set in code. setForeground wires the drawable's callback, bounds and state.
 * onMeasure sizes it to the view, draw paints it after the image, and the state, hotspot and jump
 * overrides pass touch feedback to it. verifyDrawable accepts it, so its invalidations and
 * animations reach this view.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.dratetia.assessment.R;
import com.subinkrishna.aspect.AspectRatioImageView;

public class ThumbnailImageView extends AspectRatioImageView {

    private Drawable foreground;

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initForeground(context, attrs, 0);
    }

    /**
     * Any exception while reading the attribute leaves the view without a foreground; the
     * TypedArray is recycled in finally either way. This runs from the constructor, so the
     * drawable starts with a measured size of 0 until onMeasure.
     */
    private void initForeground(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.TdxForegroundView);
            Drawable d = a.getDrawable(R.styleable.ForegroundView_android_foreground);
            if (d != null) {
                setForeground(d);
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // Drawing after super puts the foreground above the image.
        super.draw(canvas);
        if (foreground != null) {
            foreground.draw(canvas);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Hotspots exist only from Lollipop on, so the call is guarded by a runtime version check
        // as well as the annotation.
        if (foreground != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps pressed and focused states in step with the view, so a selector foreground shows
        // touch feedback.
        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (foreground != null) {
            // Bounds follow the measured size, so the foreground covers the whole view after
            // aspect-ratio measuring.
            foreground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Overrides View's own setForeground without calling super, so only this class keeps and draws
     * the drawable. The old drawable is detached and its scheduled frames removed before the new
     * one is attached. Passing the same drawable again does nothing; null clears it.
     */
    @Override
    public void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            if (foreground != null) {
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }

            foreground = drawable;

            if (drawable != null) {
                drawable.setCallback(this);
                drawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
            }
            invalidate();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this, View would reject invalidate and schedule calls coming from the
        // foreground.
        return super.verifyDrawable(who) || (who == foreground);
    }
}
