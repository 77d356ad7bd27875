/*
 * Places a small correct or incorrect bitmap inline in the math layout. clearChildren reserves a
 * box as wide as the label text plus a pad, measured at the current scale, and stores that width
 * in maxWidth. draw then shrinks the bitmap once if it is wider than that width and paints it
 * sitting on the baseline. toString emits one of two commands depending on the flag.
 */
package com.dratetia.aries.brackets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.R;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;

/*
 * Inline icon marking an answer as correct or incorrect.
 */
public class CorrectnessIcon extends InteractiveBox {

    /**
     * Replaced by its scaled copy the first time draw finds it too wide, so later draws reuse the
     * smaller bitmap.
     */
    private Bitmap image;
    private boolean correct;
	/**
	 * Zero until clearChildren runs, which keeps draw from scaling before a layout.
	 */
	private int maxWidth = 0;
	/**
	 * Only measured, to size the layout box; a null label skips the box entirely.
	 */
	private String label = "R";

    public CorrectnessIcon(LayoutContext context, boolean correct) {
        super(context);
        image = BitmapFactory.decodeResource(
                context.getContext().getResources(),
                correct ? R.drawable.ic_correct_small : R.drawable.ic_incorrect_small);
        this.correct = correct;
    }

    public static void insertIcon(LayoutContext context, boolean correct) {
        CorrectnessIcon icon = new CorrectnessIcon(context, correct);
        context.layoutHelper.insertNode(icon);
    }

    /**
     * The parameter shadows the field, so removing the 20% margin affects only this call. For
     * example, maxWidth 50 leaves 40, and a 60 by 30 bitmap shrinks by 20 in width and 10 in
     * height to 40 by 20, a scale of 0.667 both ways. For a bitmap at least as tall as it is wide,
     * the height is cut to 40 and the width keeps the ratio.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int maxWidth) {
        Bitmap b = bitmap;
        if (b != null) {
            float width = b.getWidth();
            float height = b.getHeight();

            // leave a 20% margin
            int margin = (int) (maxWidth * 0.2f);

            maxWidth = maxWidth - margin;

            if (width > maxWidth) {
                float ratioBitmap = width / height;

                boolean resize_by_width = ((width > height) ? true : false);
                float widthShrink;
                float heightShrink;
                if (resize_by_width) {
                    widthShrink = width - maxWidth;
                    heightShrink = widthShrink / ratioBitmap;
                } else {
                    heightShrink = height - maxWidth;
                    widthShrink = heightShrink / (height / width);
                }
                width -= widthShrink;
                height -= heightShrink;

                float scaleWidth = width / b.getWidth();
                float scaleHeight = height / b.getHeight();

                Matrix matrix = new Matrix();

                // resize the bit map
                matrix.postScale(scaleWidth, scaleHeight);

                // recreate the new Bitmap and set it back
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);

            }
        }
        return b;
    }

    @Override
    public void draw(Canvas canvas, float xOrigin, float yOrigin) {
        super.draw(canvas, xOrigin, yOrigin);
        // The paint is shared, so its text size is scaled for this box and restored at the end.
        context.style.getTextPaint().setTextSize(context.style.getTextSize() * getScale());
        // Only bitmaps wider than the full maxWidth are scaled, so with maxWidth 50 a width of 45
        // is drawn unchanged.
        if (maxWidth != 0 && image.getWidth() > maxWidth) {
            image = scaleBitmap(image, maxWidth);
        }
        if (image != null) {
            // The 0.05 and 0.07 pads match those added to the layout box in clearChildren; the
            // bitmap's bottom sits 0.07 below yOrigin.
            canvas.drawBitmap(image,
                    xOrigin + toPixels(0.05f),
                    yOrigin - image.getHeight() + (int) toPixels(0.07f),
                    new Paint());
        }
        context.style.getTextPaint().setTextSize(context.style.getTextSize());
    }

    // TODO: All these children magic numbers should be moved somewhere more apprpotiate
    @Override
    protected void clearChildren() {
        super.clearChildren();
		if (label == null) {
			return;
		}

        float scale = getScale();
        context.style.getTextPaint().setTextSize(context.style.getTextSize() * scale);

        Rect currentItalicBounds = new Rect();
        currentItalicBounds.set(0,
            (int) (context.fontMetrics.ascent * scale),
            (int) context.style.getTextPaint().measureText(label) + (int) toPixels(0.05f),
            (int) (context.fontMetrics.descent * scale) + (int) toPixels(0.07f));
        // The icon is scaled down to fit this width when drawn
        maxWidth = currentItalicBounds.right;

        RectBox box = new RectBox(context, currentItalicBounds);
        children.put(box, new Point(0, 0));

        context.style.getTextPaint().setTextSize(context.style.getTextSize());
    }

    @Override
    public String toString() {
        return correct ? "\\correcticon" : "\\incorrecticon";
    }
}
