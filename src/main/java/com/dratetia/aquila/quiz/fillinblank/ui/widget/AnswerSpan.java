/*
 * Draws a fill-in-the-blank answer as a replacement span. The matched text is left-padded, can be
 * backed by a filled box with an icon at its right edge, and is underlined across the whole slot.
 * getSize reserves padding, at least minWidth of text and two fixed gaps, and draw computes the
 * same right edge, so the box and underline fill exactly the reserved width. Spacing values are
 * converted from dp once, in the constructor.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class AnswerSpan extends ReplacementSpan {
    private Paint boxPaint;
    private int textColor;
    private Bitmap icon;
    private Paint linePaint;
    /**
     * Reused by every draw call; its edges are overwritten each time.
     */
    private RectF boxRect = new RectF();
    private int leftPadding;
    /**
     * Lower bound on the text area in pixels, so an empty or short answer still leaves a visible
     * blank.
     */
    private int minWidth;
    private int iconSpace;
    private int trailingSpace;
    private float underlineOffset;
    public AnswerSpan(Context context, Bitmap icon, int minWidth, int textColor, int lineColor, int boxColor, float underlineOffset) {
        this.textColor = textColor;
        this.icon = icon;
        this.minWidth = minWidth;
        this.underlineOffset = underlineOffset;
        initPaints(context, lineColor, boxColor);
    }

    /**
     * The cast truncates toward zero: 10dp at density 2.625 gives 26 px.
     */
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void initPaints(Context context, int lineColor, int boxColor) {
        int lineWidth = dpToPx(context, 1);

        leftPadding = dpToPx(context, 10); // convert 10dp to px
        iconSpace = dpToPx(context, 25); // convert 25dp to px
        trailingSpace = dpToPx(context, 25); // convert 25dp to px

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);

        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setColor(boxColor);
    }

     @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int baseline, int bottom, @NonNull Paint paint) {
        // This changes the paint the layout passes in, so the color applies to the drawText calls
        // below.
        paint.setColor(textColor); // Set text color
        // The underline sits one font spacing above bottom. If that lands within 10 px of top, it
        // drops to 10 px below bottom instead. Example: top 0, bottom 60, spacing 55 gives 5,
        // which is under 10, so 70; with bottom 120 it is 65, less 5, so 60.
        int yBottom = (int)(bottom - paint.getFontSpacing()); // Adjust bottom line position
        int lineBottom;
        if (yBottom - top < 10) {
            lineBottom = bottom + 10; // Set line bottom if close to top
        } else {
            lineBottom = yBottom - 5; // Adjust line bottom
        }

        int textWidth = (int) paint.measureText(text, start, end);
        int width = Math.max(minWidth, textWidth);

        // Equals x plus the getSize result, so the box and underline end at the slot's right edge.
        int endValue = (int) x + leftPadding + width + iconSpace + trailingSpace;

        if (icon != null) {
            boxRect.left = (int) x;
            boxRect.top = top - 20;
            boxRect.right = endValue;
            boxRect.bottom = lineBottom;

            // The box is drawn before the text so it acts as a background; it starts 20 px above
            // top.
            canvas.drawRect(boxRect, boxPaint);
            canvas.drawText(text.subSequence(start, end).toString(), x + leftPadding, baseline, paint);
            int iconTop = (top > 0) ? top - 10 : top;
            // The icon is right-aligned to the slot end and raised 10 px unless top is 0 or less.
            canvas.drawBitmap(icon, endValue - icon.getWidth(), iconTop, paint);
        } else {
            canvas.drawText(text.subSequence(start, end).toString(), x + leftPadding, baseline, paint);
        }

        canvas.drawLine(x, lineBottom + underlineOffset, endValue, lineBottom + underlineOffset, linePaint);
    }



    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int textWidth = (int) paint.measureText(text, start, end);
        int width = Math.max(minWidth, textWidth);

        // fm is left untouched, so the span does not change the line height.
        return width + leftPadding + iconSpace + trailingSpace;
    }

}
