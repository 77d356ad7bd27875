/*
 * Draws a video thumbnail in layers: the image drawn by the superclass, cropped to fill the view,
 * then an optional shade over the whole area, a centred overlay drawable and a duration badge in
 * the bottom-end corner. onMeasure computes every overlay position from the measured size, so
 * setDuration and setOverlay request a layout after a change. onDraw skips the extras until a
 * positive size has been measured. The overlay is registered as a drawable callback, and
 * verifyDrawable accepts it, so its invalidations reach this view.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.videoquiz.util.MediaHelper;
import com.dratetia.assessment.mediashare.videoquiz.widget.badge.TextBadgeDrawable;

public class VideoThumbnailView extends ThumbnailImageView {

    private static int shadeColor = 0x33000000;

    private static boolean defaultShowAlphaLayer = true;
    /**
     * Used when the overlaySrc attribute is absent from the layout.
     */
    private static int defaultOverlayResId = R.drawable.ic_video_play_filled_white_48dp;

    private Paint shadePaint;
    private Drawable overlayDrawable = null;
    private TextBadgeDrawable durationLabel = null;
    private String durationText = null;
    /**
     * Inset of the duration badge from the view's edges, in pixels; initAttributes sets it to 10
     * dp.
     */
    private int durationMargin = 0;

    private boolean showShade = defaultShowAlphaLayer;

    /**
     * clipRect is the container for Gravity placement of the badge; thumbnailRect is the area the
     * shade fills.
     */
    private Rect clipRect = new Rect();
    private RectF thumbnailRect = new RectF();

    // region - Constructor

    public VideoThumbnailView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0);
    }

    // endregion

    // region - Initialization

    @SuppressLint("CustomViewStyleable")
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ThumbnailView, defStyleAttr, 0);

        // set overlay drawable
        Drawable drawable = typedArray.getDrawable(R.styleable.ThumbnailView_overlaySrc);
        overlayDrawable = (drawable != null) ? drawable : ContextCompat.getDrawable(context, defaultOverlayResId);
        if (overlayDrawable != null) {
            // The callback lets the overlay's invalidations and animations redraw this view.
            overlayDrawable.setCallback(this);
        }

        // show alpha layer
        showShade = typedArray.getBoolean(R.styleable.ThumbnailView_showAlphaLayer, defaultShowAlphaLayer);

        // init shade paint
        shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadePaint.setColor(shadeColor);
        shadePaint.setStyle(Paint.Style.FILL);

        // 10 dp in pixels, truncated by the int cast: density 2.0 gives 20 and 1.75 gives 17.
        durationMargin = (int)(context.getResources().getDisplayMetrics().density * 10);

        // The typed array is recycled only after every attribute has been read.
        typedArray.recycle();

        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    // endregion

    // region - OnDraw

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Forwards the view's drawable state to a stateful overlay, so it can change its look, for
        // instance when pressed.
        if ((overlayDrawable != null) && overlayDrawable.isStateful()) {
            overlayDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();

        if (overlayDrawable != null) {
            overlayDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both sizes stay 0 until onMeasure runs, so nothing extra is drawn before the first
        // measure.
        if ((thumbnailRect.right <= 0) || (thumbnailRect.bottom <= 0))
            return;

        if (showShade) {
            canvas.drawRect(thumbnailRect, shadePaint);
        }

        if (overlayDrawable != null) {
            overlayDrawable.draw(canvas);
        }

        if ((durationLabel != null) && !TextUtils.isEmpty(durationText)) {
            durationLabel.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        thumbnailRect.left = 0;
        thumbnailRect.top = 0;
        thumbnailRect.bottom = height;
        thumbnailRect.right = width;

        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.bottom = height;
        clipRect.right = width;

        if (overlayDrawable != null) {
            final int w = overlayDrawable.getIntrinsicWidth();
            final int h = overlayDrawable.getIntrinsicHeight();

            // Centres the overlay at its intrinsic size: a view 300 wide with a 96-wide icon gives
            // a left offset of 102.
            final int offsetX = (width - w) / 2;
            final int offsetY = (height - h) / 2;

            overlayDrawable.setBounds(offsetX, offsetY, offsetX + w, offsetY + h);
        }

        if (!TextUtils.isEmpty(durationText) && (durationLabel != null)) {
            final Rect bounds = durationLabel.getBounds();
            final int w = durationLabel.getIntrinsicWidth();
            final int h = durationLabel.getIntrinsicHeight();

            // Places the badge in the bottom-end corner, inset by durationMargin. A 400×300 view
            // with an 80×30 label and a margin of 20 gives right 380 and bottom 280.
            Gravity.apply(
                    Gravity.BOTTOM | Gravity.END,
                    w, h,
                    clipRect,
                    durationMargin, durationMargin,
                    bounds);

            durationLabel.setBounds(bounds);
        }
    }

    // endregion

    // region - Getters & Setters

    public void setDuration(long durationMs) {
        // Formats the duration with an empty fallback, so a value that does not format leaves no
        // badge text.
        final String durationAsString = MediaHelper.formatDuration(getContext(), durationMs, "");

        if (!TextUtils.equals(durationAsString, durationText)) {
            durationText = durationAsString;
            // An empty string keeps the old label object, but onDraw checks durationText, so no
            // badge is drawn.
            if (!TextUtils.isEmpty(durationAsString)) {
                durationLabel = new TextBadgeDrawable(getContext(), durationText);
            }

            // The label's bounds are set in onMeasure, so a new duration needs a measure pass.
            requestLayout();
            invalidate();
        }
    }

    public void setOverlay(Drawable overlay) {
        if (overlayDrawable != overlay) {

            // Detaches the old overlay so it can no longer invalidate or schedule work on this
            // view.
            if (overlayDrawable != null) {
                overlayDrawable.setCallback(null);
                unscheduleDrawable(overlayDrawable);
            }

            overlayDrawable = overlay;
            if (overlayDrawable != null) {
                overlayDrawable.setCallback(this);

                if (overlayDrawable.isStateful()) {
                    overlayDrawable.setState(getDrawableState());
                }
            }

            // The overlay's bounds are set in onMeasure, so a new overlay needs a measure pass.
            requestLayout();
            invalidate();
        }
    }

    // endregion

    // region - Overrides

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Also accepts the overlay, so its invalidate and scheduling calls are honoured.
        return super.verifyDrawable(who) || (who == overlayDrawable);
    }

    // endregion
}
