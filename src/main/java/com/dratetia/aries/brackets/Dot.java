/*
 * Wraps the box before the cursor, or the current selection, in a node that draws a small filled
 * circle above it and serialises as \sidot{...}. insertDot fills the body and places the cursor at
 * its end. clearChildren lays out the body with two spacer boxes, and drawContent paints the
 * circle from the body's bounds. isSelectable and acceptsInput step the cursor left out of a
 * non-empty body.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

public class Dot extends InteractiveBox {

    private LayoutContext context5;
    private MathContainer body;

    private Dot(LayoutContext context) {
        super(context);
        this.context5 = context;
        body = new MathContainer(context);
        body.parent = this;
    }

    /**
     * When nespresanEditColor is true, no content is gathered and an empty dot node is inserted.
     * Otherwise, if there is no selection, exactly the one box before the cursor is selected: with
     * offset 3 the range becomes 2 to 3. Only at offset 0 does the start come from
     * findOperator(-1).
     */
    public static void insertDot(LayoutContext context, boolean nespresanEditColor){
        Dot dot = new Dot(context);
        if(!nespresanEditColor) {
            if (!context.layoutHelper.hasSelection()) {
                int from = context.layoutHelper.findOperator(-1);
                int to = context.layoutHelper.offset;
                if (to > 0) {
                    from = to - 1;
                }
                context.layoutHelper.setSelection(context.layoutHelper.container, from, context.layoutHelper.offset);
            }
            if (context.layoutHelper.hasSelection() && !context.layoutHelper.getSelection().isEmpty()) {
                dot.body.children2.addAll(0, context.layoutHelper.getSelection());
            }
        }
        context.layoutHelper.insertNode(dot);

        // Move the cursor inside the body
        context.layoutHelper.setPosition(dot.body, dot.body.children2.size());
    }
    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);
        // The circle, of radius 5, is centred over the body's width and raised 0.2 units above its
        // top edge.
        canvas.drawCircle(x + body.getBounds().width() / 2.0f, y + body.getBounds().top - toPixels(0.2f), 5,
                context5.style.getFillPaint());
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        float bodyWidth = body.getBounds().width();
        // Thin box spanning the body's width
        Rect tempBounds = new Rect(0, -(int)toPixels(0.025f), (int) bodyWidth - (int)toPixels(0.2f),
                0);
        BoundsBox dotBox =new BoundsBox(context5, tempBounds);

        // The thin box is lowered by lineHeight, truncated to whole pixels, minus 0.8 units.
        float dotBoxHeight = (int) context5.lineHeight;
        // Box reserving the space above the body
        Rect elisionBounds = new Rect(0, (int)(body.getBounds().top - toPixels(0.3f)),
                body.getBounds().left, (int)toPixels(0.4f));
        BoundsBox elisionBox = new BoundsBox(context5, elisionBounds);
        children.put(elisionBox, new Point(0, 0));
        children.put(dotBox, new Point(0, (int)(dotBoxHeight - toPixels(0.8f))));
        children.put(body, new Point(0, 0));
    }

    @Override
    public boolean isSelectable() {
        boolean removed = false;
        // Only a non-empty body moves the cursor left and reports true; an empty one returns false
        // and leaves the cursor where it is.
        if (!body.isEmpty()) {
            context5.layoutHelper.moveCursor(KeySide.LEFT);
            removed = true;
        }

        return removed;
    }

    @Override
    public boolean acceptsInput(MathContainer attach) {
        boolean removed = false;

        if (attach == body) {
            if (!body.isEmpty()) {
                context5.layoutHelper.moveCursor(KeySide.LEFT);
                removed = true;
            }
        }

        return removed;
    }

    @Override
    public String toString() {
        return "\\sidot" + "{" + body.toString() + "}";
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        return body;
    }

}
