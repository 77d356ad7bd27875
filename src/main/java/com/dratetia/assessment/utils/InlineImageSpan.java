/*
 * Draws a drawable or a bitmap inline in text as a replacement span, centred vertically on the
 * text line. The constructors store the image and the drawing options, and set the drawable's
 * bounds to its intrinsic size. getSize reports that width and widens the line's font metrics to
 * the image's height. draw paints the image at the matching centred offset, then optionally a
 * border, an underline below the image and a play icon over it. The drawable is read through a
 * weak-reference cache that falls back to the stored field.
 */
package com.dratetia.assessment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;

import java.lang.ref.WeakReference;

/*
 * Helper class to insert images in Spannable objects.
 */

public class InlineImageSpan extends DynamicDrawableSpan {

    /**
     * When set, draw paints a play icon over the image.
     */
    private boolean hasVideoIcon;
    private Drawable drawable;
    private Context context;
    /**
     * Falls back to getDrawable whenever the referent has been cleared or was never set.
     */
    private WeakReference<Drawable> cachedDrawable;

    private boolean hasUnderline;
    private int underlineColor;
    private boolean boldUnderline;
    /**
     * When true, the placeholder drawable replaces any given one and the play icon is drawn too.
     */
    private boolean usePlaceholder;

    InlineImageSpan(Context context, Drawable drawable, int alignBaseline, boolean hasUnderline, int underlineColor, boolean boldUnderline) {
        this.initFromDrawable(context, drawable, alignBaseline, hasUnderline, underlineColor, boldUnderline);
    }

    InlineImageSpan(Context context, Drawable drawable, int alignBaseline, boolean hasUnderline, int underlineColor, boolean boldUnderline, boolean hasVideoIcon) {
        this.hasVideoIcon = hasVideoIcon;
        this.initFromDrawable(context, drawable, alignBaseline, hasUnderline, underlineColor, boldUnderline);
    }

    InlineImageSpan(Context context, int alignBaseline, boolean hasUnderline, int underlineColor, boolean boldUnderline, boolean
            hasVideoIcon, boolean usePlaceholder) {
        // Both flags are set before initFromDrawable, because that method reads usePlaceholder to
        // choose the drawable.
        this.hasVideoIcon = hasVideoIcon;
        this.usePlaceholder = usePlaceholder;
        this.initFromDrawable(context, drawable, alignBaseline, hasUnderline, underlineColor, boldUnderline);
    }

    public InlineImageSpan(Context context, Bitmap bitmap, int alignBaseline, boolean hasUnderline, int underlineColor, boolean
            boldUnderline) {
        this.initFromBitmap(context, bitmap, alignBaseline, hasUnderline, underlineColor, boldUnderline);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public static Bitmap loadBitmap(Context context, int drawableRes) {
        // Rasterises a drawable resource into an ARGB_8888 bitmap of its intrinsic size; the
        // result is null when no drawable is returned.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Because the drawable field holds a strong reference, a rebuilt cache entry points to the
     * same object.
     */
    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr != null)
            d = wr.get();

        if (d == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<>(d);
        }

        return d;
    }

    private void setOptions(Context context, boolean hasUnderline, int underlineColor, boolean boldUnderline) {
        this.context = context;
        this.hasUnderline = hasUnderline;
        this.underlineColor = underlineColor;
        this.boldUnderline = boldUnderline;
    }

    private void initFromBitmap(Context context, Bitmap bitmap, int alignBaseline, boolean hasUnderline, int underlineColor, boolean
            boldUnderline) {
        this.setOptions(context, hasUnderline, underlineColor, boldUnderline);
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        updateBounds();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void initFromDrawable(Context context, Drawable drawable, int alignBaseline, boolean hasUnderline, int underlineColor, boolean
            boldUnderline) {
        this.setOptions(context, hasUnderline, underlineColor, boldUnderline);
        if (usePlaceholder)
            this.drawable = ContextCompat.getDrawable(this.context, R.drawable.placeholder);
        else
            this.drawable = drawable;
        updateBounds();
    }

    /**
     * Negative intrinsic sizes, which drawables without a size report as -1, are clamped to 0,
     * giving an empty bounds rectangle.
     */
    private void updateBounds() {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, Math.max(intrinsicWidth, 0), Math.max(intrinsicHeight, 0));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // Center the drawable vertically on the text line
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: ascent -15 and descent 5 make the text 20 tall, so the line centre is y-5; an
        // image 30 tall gives transY = y-20, placing the image from y-20 to y+10, centred on y-5.
        int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (b.getBounds().bottom - b.getBounds().top) / 2;

        // Apply translation and draw
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

        if (this.boldUnderline) {
            Rect r = b.getBounds();
            paint.setStyle(Paint.Style.STROKE);
            // With an underline, the border uses table_divider; otherwise it uses underlineColor,
            // which is resolved as a colour resource id.
            int underlineColor = ContextCompat.getColor(this.context, this.hasUnderline ? R.color.table_divider : this.underlineColor);
            paint.setColor(underlineColor);
            paint.setStrokeWidth(6);
            // The border spans the whole line height from top to bottom and the image's width,
            // drawn with a stroke of 6.
            canvas.drawRect(x, top, x + r.right, bottom, paint);
        }
        // The underline sits at the image's bottom edge, transY plus its height, with a stroke of
        // 8 when bold and 4 otherwise.
        if (this.hasUnderline) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.boldUnderline ? 8 : 4);
            paint.setColor(ContextCompat.getColor(this.context, this.underlineColor));
            Rect r = b.getBounds();
            canvas.drawLine(x, (transY + (b.getBounds().bottom - b.getBounds().top)), x + r.right, (transY + (b.getBounds().bottom - b
                    .getBounds().top)), paint);
        }
        if (this.hasVideoIcon || this.usePlaceholder) {
            Rect r = b.getBounds();
            // The icon is rasterised again on every draw call.
            Bitmap imageBitmap = InlineImageSpan.loadBitmap(this.context, R.drawable.ic_mcq_video_play);
            if (imageBitmap != null) {
                // The play icon's left edge is placed at the image's horizontal centre, and it is
                // vertically centred on the image as drawn at x and transY.
                canvas.drawBitmap(imageBitmap, x + r.centerX(), transY + r.centerY() - imageBitmap.getHeight() / 2.0f, new Paint());
            }
        }
    }

    @Override
    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Uses the same bounds as draw, so the reserved width and the drawn image match.
        Drawable b = getCachedDrawable();
        Rect rect = b.getBounds();

        // fm is null when the caller only needs the width.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = p.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            int centerY = fmPaint.ascent + fontHeight / 2;

            // Example: ascent -15 and descent 5 give centreY -5; an image 30 tall sets ascent and
            // top to -20 and bottom and descent to 10, so the line grows to fit the image, centred
            // like draw.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }

        return rect.right;
    }
}
