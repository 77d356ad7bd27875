package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

/**
 * Represents a \sum{...} command.
 */
public class Sum extends InteractiveBox {

    private MathContainer body;

    private float widthScale = 1f, heightScale = 1f;

    /**
     * Constructs and initializes an empty Sum object inside the current layout context.
     *
     * @param context  Current layout context of the MathExpression caret belongs to.
     */
    private Sum(LayoutContext context) {
        super(context);
        this.body = new MathContainer(context);
        this.body.parent = this;
    }

    /**
     * Inserts a new Sum, wrapping the current selection into its body,
     * and moves the cursor to the end of the body.
     */
    public static void insert(LayoutContext context) {
        Sum f = new Sum(context);
        if (context.layoutHelper.hasSelection())
            f.body.children2.addAll(0, context.layoutHelper.getSelection());
        context.layoutHelper.insertNode(f);
        context.layoutHelper.setPosition(f.body, f.body.children2.size());
    }

    @Override
    protected void drawContent(Canvas canvas, float startX, float startY) {
        super.drawContent(canvas, startX, startY);

        Paint tahoma = context.style.getMainPaint();
        // The shared operator paint's text size is changed here and never restored, so other users
        // of that paint see this size.
        tahoma.setTextSize(context.style.getTextSize() * getScale());

        // The stretch is set on the style's scale, then reset to 1 after drawing so later text
        // stays unscaled.
        context.style.applyScale(widthScale, heightScale);
        Rect symbolBounds = new Rect();
        tahoma.getTextBounds("\u2211", 0, 1, symbolBounds);
        canvas.drawText("\u2211", startX, startY, tahoma);
        context.style.applyScale(1f, 1f);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect bodyBounds = body.getBounds();

        float ratio = bodyBounds.height() / context.style.getTextSize();
        // Same sizing as Sqrt: a body one font size tall gives width 0.8 and height 1; width is
        // capped at 1.2.
        widthScale = Math.min(0.8f + (ratio - 1) * 0.2f, 1.2f);
        heightScale = ratio;

        Rect rect = new Rect();
        context.style.getMainPaint().getTextBounds("\u2211", 0, 1, rect);
        int symbolWidth = (int) (widthScale * context.style.getMainPaint().measureText("\u2211"));
        float h = heightScale * context.style.getTextSize();
        float y = bodyBounds.centerY();
        // The reserved glyph box is centred on the body's vertical centre and is h tall.
        Rect symbolBounds = new Rect(0, (int) (y - h * .5f), symbolWidth, (int) (y + h * .5f));

        children.put(new RectBox(context, symbolBounds), new Point(0, 0));
        // The body starts after the glyph width plus a 0.1-unit gap, with no vertical shift.
        children.put(body, new Point(symbolWidth + (int) toPixels(.1f), 0));
    }

    //----- Navigation -----

    @Override
    public boolean isSelectable() {
        if (this.hasEmptyPart()) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean acceptsInput(MathContainer child) {
        if (child == body) {
            // Leave to the left only once the body has content; an empty body keeps the cursor.
            if (!body.isEmpty()) {   //...and the body is not empty, move the cursor out to the left
                context.layoutHelper.moveCursor(KeySide.LEFT);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "\\sum{" + this.body.toString() + "}";
    }

    @Override
    public MathContainer createCursor(KeySide dir) {
        // There is one box, so the cursor always enters the body from either side.
        return body;
    }

    /**
     * Checks whether the body has content.
     */
    public boolean hasEmptyPart() {
        // True when the body has content, despite the name.
        return !body.isEmpty();
    }
}
