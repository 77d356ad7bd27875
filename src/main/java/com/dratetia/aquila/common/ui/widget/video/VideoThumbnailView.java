/*
 * Shows a center-cropped video thumbnail with up to three layers over the image: a translucent
 * dimming rectangle, a centered overlay drawable and a bottom-right duration badge. Attributes are
 * read once at construction. onMeasure places each layer from the measured size, and onDraw paints
 * them in that order after the image. The overlay gets drawable callbacks and view state, so it
 * can animate and follow pressed or focused states.
 */
package com.dratetia.aquila.common.ui.widget.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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

import com.dratetia.aquila.common.R;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.common.ui.drawable.TextBadgeDrawable;
import com.dratetia.aquila.common.ui.widget.image.ForegroundImageView;

public class VideoThumbnailView extends ForegroundImageView {
    /**
     * ARGB fill of the dimming layer, with alpha 0x33 (about 20%). It is static, so every instance
     * shares it.
     */
    private static int overlayColor = 0x33000000;
    private static boolean showAlphaLayerDefault = true;
    private static int defaultOverlayRes = R.drawable.ic_video_play_filled_white_48dp;
    private Drawable overlayDrawable = null;
    private TextBadgeDrawable durationBadge = null;
    private String durationText = null;
    private Paint overlayPaint;
    private int badgePadding = 0;
    private boolean showAlphaLayer = showAlphaLayerDefault;
    /**
     * contentBounds and viewRect are rebuilt on each onMeasure. viewRect stays all zero until the
     * first measure, which makes onDraw skip the layers.
     */
    private Rect contentBounds = new Rect();
    private RectF viewRect = new RectF();

    public VideoThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        final Resources resources = context.getResources();
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ThumbnailView, defStyle, 0);
        // An overlay given through the overlaySrc attribute wins. Without one, the default play
        // icon resource is used.
        overlayDrawable = attributes.getDrawable(R.styleable.ThumbnailView_overlaySrc);
        if (null == overlayDrawable) {
            overlayDrawable = ContextCompat.getDrawable(context, defaultOverlayRes);
        }
        if (null != overlayDrawable) {
            // The callback lets the overlay invalidate and schedule animation frames on this view;
            // verifyDrawable accepts those calls for it.
            overlayDrawable.setCallback(this);
        }

        showAlphaLayer = attributes.getBoolean(R.styleable.ThumbnailView_showAlphaLayer, showAlphaLayerDefault);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(overlayColor);
        overlayPaint.setStyle(Paint.Style.FILL);
        final float density = resources.getDisplayMetrics().density;
        // Ten density-independent pixels, truncated to whole pixels: density 2.0 gives 20 px and
        // density 1.5 gives 15 px.
        badgePadding = (int) (10.0f * density);
        // The TypedArray is recycled only after every attribute has been read, because it must not
        // be used once recycled.
        attributes.recycle();
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (null != overlayDrawable && overlayDrawable.isStateful()) {
            overlayDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (null != overlayDrawable) {
            overlayDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first measure, or at zero size, only the image itself is drawn.
        if (viewRect.right <= 0.0f || viewRect.bottom <= 0.0f) {
            // skip draw cycle
        } else {
            // Later draws land on top, so the icon and badge stay undimmed above the dimming
            // rectangle.
            if (showAlphaLayer) {
                canvas.drawRect(viewRect, overlayPaint);
            }
            if (null != overlayDrawable) {
                overlayDrawable.draw(canvas);
            }
            if (null != durationBadge && !TextUtils.isEmpty(durationText)) {
                durationBadge.draw(canvas);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();
        viewRect.left = 0.0f;
        viewRect.top = 0.0f;
        viewRect.bottom = h;
        viewRect.right = w;
        contentBounds.left = 0;
        contentBounds.top = 0;
        contentBounds.bottom = h;
        contentBounds.right = w;
        if (null != overlayDrawable) {
            final int drawableWidth = overlayDrawable.getIntrinsicWidth();
            final int drawableHeight = overlayDrawable.getIntrinsicHeight();
            // The overlay is centered at its intrinsic size. A 96x96 icon in a 300x200 view gets
            // bounds (102, 52, 198, 148).
            final int drawableLeft = (w - drawableWidth) / 2;
            final int drawableTop = (h - drawableHeight) / 2;
            overlayDrawable.setBounds(drawableLeft, drawableTop, drawableWidth + drawableLeft, drawableHeight + drawableTop);
        }

        if (!TextUtils.isEmpty(durationText) && null != durationBadge) {
            final Rect drawableBounds = durationBadge.getBounds();
            final int badgeWidth = durationBadge.getIntrinsicWidth();
            final int badgeHeight = durationBadge.getIntrinsicHeight();
            // Right- and bottom-aligned and inset by badgePadding on both axes. An 80x30 badge in
            // a 300x200 view with 20 px padding gets bounds (200, 150, 280, 180).
            Gravity.apply(Gravity.END | Gravity.BOTTOM, badgeWidth, badgeHeight, contentBounds,
                    badgePadding, badgePadding,
                    drawableBounds);
            durationBadge.setBounds(drawableBounds);
        }
    }

    public void setDuration(long duration) {
        // Zero or negative durations are ignored, and the previous text and badge are kept.
        if (duration > 0) {
            String text = TimeFormatter.formatDuration(getContext(), duration, "");
            // Unchanged text keeps the existing badge and its bounds.
            if (TextUtils.equals(text, durationText)) {
                return;
            }
            durationText = text;
            if (!TextUtils.isEmpty(durationText)) {
                // The new badge has no bounds until onMeasure runs again and positions it.
                durationBadge = new TextBadgeDrawable(getContext(), durationText);
            }
        }
    }

    public void setOverlay(Drawable overlay) {
        if (overlayDrawable == overlay) {
            return;
        }
        if (null != overlayDrawable) {
            // Detaching and unscheduling the old overlay stops it from invalidating or animating
            // this view after it is replaced.
            overlayDrawable.setCallback(null);
            unscheduleDrawable(overlayDrawable);
        }
        overlayDrawable = overlay;
        if (null != overlayDrawable) {
            overlayDrawable.setCallback(this);
            if (overlayDrawable.isStateful()) {
                overlayDrawable.setState(getDrawableState());
            }
        }
        // The overlay's bounds are set in onMeasure, so a new overlay needs a measure pass.
        requestLayout();
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this check, invalidations and scheduled frames from the overlay would be
        // rejected, because the base class only knows its own drawables.
        return super.verifyDrawable(who) || who == overlayDrawable;
    }
}
