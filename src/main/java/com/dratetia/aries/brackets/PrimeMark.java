/*
 * Attaches a mark, given as a character code, to the box just before the cursor or to the current
 * selection. insertPrime stores the code, moves the chosen boxes into the body, inserts the node
 * and places the cursor at the end of the body. The code has to be set before drawing, because
 * drawContent renders it as a single char. clearChildren lays out the body with a spacer above it
 * and a thin box below it. toString emits the body as a base with a superscript.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

public class PrimeMark extends InteractiveBox {
    private LayoutContext context4;
    private int charCode;
    private MathContainer body;
    private PrimeMark(LayoutContext context) {
        super(context);
        this.context4 = context;
        body = new MathContainer(context);
        body.parent = this;
    }

    /**
     * If there is no selection, only the box immediately before the cursor is taken; for example,
     * offset 2 selects 1 to 2. findOperator(-1) supplies the start only when the cursor is at
     * offset 0.
     */
    public static void insertPrime(LayoutContext context, int prime){
        PrimeMark primeBox = new PrimeMark(context);
        primeBox.charCode = prime;
        if(!context.layoutHelper.hasSelection()) {
            int from = context.layoutHelper.findOperator(-1);
            int to = context.layoutHelper.offset;
            if (to > 0) {
                from = to - 1;
            }
            context.layoutHelper.setSelection(context.layoutHelper.container, from, context.layoutHelper.offset);
        }
        if(context.layoutHelper.hasSelection() && !context.layoutHelper.getSelection().isEmpty())  {
            primeBox.body.children2.addAll(0, context.layoutHelper.getSelection());
        }
        context.layoutHelper.insertNode(primeBox);

        // Move the cursor inside the body
        context.layoutHelper.setPosition(primeBox.body, primeBox.body.children2.size());
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);
        // This resizes the shared text paint to a fixed 35 and restores it after drawing.
        float oldTextSize = context.style.getTextPaint().getTextSize();
        context.style.getTextPaint().setTextSize(35);
        float tempOut = y + body.getBounds().top + toPixels(0.2f);
        // The mark is placed just past the body's width, 0.2 units below the body's top edge.
        canvas.drawText(String.valueOf((char)charCode), x + body.getBounds().width(), tempOut,
                context4.style.getTextPaint());
        context.style.getTextPaint().setTextSize(oldTextSize);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        float bodyWidth = body.getBounds().width();
        // Thin box spanning the body's width
        Rect tempBounds = new Rect(0, -(int)toPixels(0.025f), (int) bodyWidth - (int)toPixels(0.1f),
                0);
        BoundsBox dotBox =new BoundsBox(context4, tempBounds);

        float dotBoxHeight = (int) context4.lineHeight;
        //create a bounding box for the prime
        Rect primeBounds = new Rect(0, (int)(body.getBounds().top - toPixels(0.4f)),
                body.getBounds().width() + (int)toPixels(0.5f), (int)toPixels(0.2f));
        BoundsBox primeBox = new BoundsBox(context4, primeBounds);
        children.put(primeBox, new Point(0, 0));
        children.put(dotBox, new Point(0, (int)(dotBoxHeight - toPixels(0.8f))));
        children.put(body, new Point(0, 0));
    }

    @Override
    public boolean isSelectable() {
        boolean removed = false;
        // A non-empty body moves the cursor one step left and returns true; an empty body returns
        // false without moving the cursor.
        if (!body.isEmpty()) {
            context4.layoutHelper.moveCursor(KeySide.LEFT);
            removed = true;
        }

        return removed;
    }

    @Override
    public boolean acceptsInput(MathContainer attach) {
        boolean removed = false;

        if (attach == body) {

            if (!body.isEmpty()) {
                context4.layoutHelper.moveCursor(KeySide.LEFT);
                removed = true;
            }
        }

        return removed;
    }


    @Override
    public String toString() {
        String temp = "{" + body + "}^" + "{";
        // Only the three listed codes add \prime, so a body x with 0x2032 gives {x}^{\prime},
        // while any other code gives {x}^{}.
        if (charCode == 0x2032 || charCode == 0x2033 || charCode == 0x2034) {
            temp = temp + "\\prime";
        }
        return temp + "}";
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        return body;
    }

}
