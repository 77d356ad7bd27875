package com.dratetia.aries.editor.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dratetia.aries.R;
import com.dratetia.aries.keyside.PaintSet;

/**
 * The LayoutContext class defines the Paint items that the layout boxes use
 * for layout and drawing, together with display settings.
 */

public class LayoutContext {

    private Context context;

    /**
     * The style member that defines the Paint items for drawing elements of the
     * math equation
     */

    public PaintSet style;

    /**
     * The font metrics of the text paint.
     */

    public final Paint.FontMetrics fontMetrics;

    /**
     * Half of the sum of the font's top and bottom metrics, that is the
     * vertical offset of the middle of the text from the baseline.
     */

    public final float lineHeight;

    /**
     * The charWidth member holds the width of the character "x".
     */

    final float charWidth;

    /**
     * The layoutHelper member is created for this context.
     */

    public final Cursor layoutHelper;

    /**
     * LayoutBox.draw uses index 0 for outlines when not editing and index 5, which is transparent,
     * when editing.
     */
    final static int[] colors = new int[] {Color.RED, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
        Color.TRANSPARENT};

    boolean showOutline = false;

    boolean editing = false;

    /**
     * The LayoutContext constructor builds the style and measures the text
     * paint.
     */

    public LayoutContext(Context context, boolean editable, boolean visible) {

        this.context = context;
        // Cursor receives this context before style and the metrics are assigned.
        layoutHelper = new Cursor(this);

        editing = editable;
        style = new PaintSet(context, editable, Color.WHITE, android.R.color.black, visible, 0);
        // The font metrics, lineHeight and charWidth are measured once from this first style.
        // Later style replacements do not update them.
        fontMetrics = style.getTextPaint().getFontMetrics();
        // The metrics top is negative (above the baseline) and bottom is positive, so the result
        // is usually an upward offset. With top -40 and bottom 10 it is -15.
        lineHeight = (fontMetrics.top + fontMetrics.bottom) * 0.5f;

        Rect bounds = new Rect();
        style.getTextPaint().getTextBounds("x", 0, 1, bounds);
        charWidth = bounds.width();
    }

    private void rebuildStyle(boolean editable, int TextColor, int backColor) {
        editing = editable;
        style = new PaintSet(context, editable, TextColor, backColor, false, 0);
    }

    /**
     * The setColorsScaled method replaces the context's style PaintSet. The
     * first two parameters define the colors of the component paints. The last
     * parameter is the font scale passed to the PaintSet.
     */

    public void setColorsScaled(int textColor, int backColor, float fontScale) {
        editing = true;
        style = new PaintSet(context, true, textColor, backColor, false, fontScale);
    }

    /**
     * The setColorsBold method replaces the context's style PaintSet with
     * the given colors.
     */

    public void setColorsBold(int textColor, int backColor, boolean visible) {
        editing = true;
        style = new PaintSet(context, true, textColor, backColor, visible, 0);
    }

    /**
     * The setEditable method rebuilds the style with the given editable flag
     * and text color.
     */

    public void setEditable(boolean editable, int textColor) {
        // A color resource id is passed as the background, in the same way the constructor passes
        // android.R.color.black.
        this.rebuildStyle(editable, textColor, R.color.editable_field);
    }

    public Context getContext()

    {
        return context;
    }
}
