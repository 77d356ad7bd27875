/*
 * Image span that draws a math image centred vertically on its text line and sizes the line to fit
 * it. When drawing, it either paints a highlight band behind the image and recolours it black or
 * white, or tints it with tintColor when that is non-zero, or draws it unchanged. The owning
 * MathMlTextView supplies the line height.
 */
package com.dratetia.altair.sdk.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.cite.view.GestureState;

public class MathImageSpan extends ImageSpan {
    private int designVariant;
    private DesignVariant designType;
    private boolean highlightEnabled;
    private int highlightColor;
    private int intrinsicWidth;
    private MathMlTextView mathView;
    private int tintColor;

    public MathImageSpan(Drawable b, MathMlTextView view, int tintColor, int designVariant, DesignVariant designType) {
        super(b);
        this.intrinsicWidth = b.getIntrinsicWidth();
        this.mathView = view;
        this.tintColor = tintColor;
        this.designVariant = designVariant;
        this.designType = designType;
    }

    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    /**
     * overrideDefaultColor alone turns highlighting on; draw also needs the colour to be the
     * default one or GestureState to be enabled.
     */
    public void setHighlight(int colorHex, boolean overrideDefaultColor) {
        this.highlightEnabled = overrideDefaultColor;
        this.highlightColor = colorHex;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Rect rect = b.getBounds();
        canvas.save();
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Center the image vertically on the text line
        int transY = (y + metrics.descent) - ((metrics.descent - metrics.ascent) / 2);
        // For baseline y 100, ascent -40, descent 10 and a 30 px image: 110 - 25 = 85, then 85 -
        // 15 = 70, so the image spans 70 to 100 around the text centre 85.
        transY -= (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        if (this.highlightEnabled && (ViewUtils.isDefaultColor(this.highlightColor) || GestureState.isEnabled())) {
            paint.setAlpha(128);
            // White only for designVariant 3 with DESIGN_2 or DESIGN_3, black otherwise; SRC_IN
            // keeps the image's shape and replaces its colour.
            if (this.designVariant != 3 || (this.designType != DesignVariant.DESIGN_2 && this.designType != DesignVariant.DESIGN_3)) {
                b.setColorFilter(new PorterDuffColorFilter(-16777216, PorterDuff.Mode.SRC_IN));
            } else {
                b.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.highlightColor);
            int height = this.mathView.getLineHeight();
            // top in translated coordinates; when positive the band is one line height tall,
            // otherwise it reaches the line's bottom.
            int trueTop = top - transY;
            if (trueTop > 0) {
                canvas.drawRect(0.0f, trueTop, rect.right, height + trueTop, paint);
            } else {
                canvas.drawRect(0.0f, trueTop, rect.right, bottom - transY, paint);
            }
        } else if (this.tintColor != 0) {
            b.setColorFilter(new PorterDuffColorFilter(this.tintColor, PorterDuff.Mode.SRC_IN));
        }
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect d = getDrawable().getBounds();
        // Ascent -40, descent 10 and a 30 px image give centre -15, top and ascent -30, bottom and
        // descent 0; the returned width is the bounds' right edge.
        if (fm != null) {
            Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
            int fontHeight = fmInt.descent - fmInt.ascent;
            int drHeight = d.bottom - d.top;
            int centerY = fmInt.ascent + (fontHeight / 2);
            fm.top = centerY - (drHeight / 2);
            fm.bottom = (drHeight / 2) + centerY;
            fm.ascent = fm.top;
            fm.descent = fm.bottom;
        }
        return d.right;
    }
}
