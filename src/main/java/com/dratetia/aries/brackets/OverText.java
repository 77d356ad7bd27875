/*
 * Stacks two editable slots, both given setScale(.8f, .5f), and serializes them as
 * \overtext{left}{right}. insert places one at the cursor with the cursor in the left slot.
 * clearChildren centres the left slot over the wider width one line height down, then places the
 * right slot relative to the left slot's bottom edge. Cursor moves cross between the two slots.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

/**
 * Math box designed to align two boxes on top of another.
 */
public class OverText extends InteractiveBox {

    private final MathContainer left;
    private final MathContainer right;

    private OverText(LayoutContext ctx) {
        this(ctx, new MathContainer(ctx), new MathContainer(ctx));
    }

    /**
     * Both slots get this box as parent and the same scale before any layout.
     */
    private OverText(LayoutContext ctx, MathContainer left, MathContainer right) {
        super(ctx);
        left.parent = this;
        right.parent = this;
        this.left = left;
        this.right = right;

        this.left.setScale(.8f, .5f);
        this.right.setScale(.8f, .5f);
    }

    public static void insert(LayoutContext context) {
        OverText overText = new OverText(context);
        context.layoutHelper.insertNode(overText);
        context.layoutHelper.setPosition(overText.left, 0);
    }

    @Override
    public void drawContent(Canvas canvas, float x, float y) {
        super.drawContent(canvas, x, y);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect l = left.getBounds();
        Rect r = right.getBounds();

        // Line height is truncated to whole pixels before use as the left slot's y.
        float lineHeight = (int) context.lineHeight;

        float totalWidth = Math.max(l.width(), r.width());
        // Centres the left slot in the wider width: widths 40 and 100 put it at x 30.
        children.put(left, new Point((int) (.5f * totalWidth - .5f * l.width()), (int) lineHeight));

        int offset;
        Rect rr = right.getBounds();
        // A right slot more than half as tall as the left is placed from the left bottom, minus
        // half its height, offset by its top, plus 1 unit; otherwise its bottom aligns with the
        // left bottom plus 0.4 units. Its x comes from the left slot's own bounds.
        if (2 * rr.height() > l.height()) {
            offset = (int) (l.bottom - .5f * rr.height()) - rr.top + (int)toPixels(1f);
            children.put(right, new Point((int)l.left, offset));
        } else {
            children.put(right, new Point((int)l.left, l.bottom - rr.bottom + (int)toPixels(0.4f)));
        }
    }

    @Override
    public boolean isSelectable() {
        // Empty boxes are not selectable; otherwise the cursor moves left.
        boolean rtn = false;
        if (hasContent()) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
            rtn = true;
        }
        return rtn;
    }

    @Override
    public boolean acceptsInput(MathContainer list) {
        boolean rtn = true;
        // Input from the right slot goes to the end of the left slot; from the left slot it is
        // accepted by moving left only if the right slot has content.
        if (list == right) {
            context.layoutHelper.setPosition(left, left.children2.size());
        } else if (list == left && !right.isEmpty()) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
        } else {
            rtn = false;
        }
        return rtn;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("\\overtext").append("{").append(left.toString()).append("}{").append(right.toString()).append("}");
        return builder.toString();
    }

    @Override
    public MathContainer moveCursor(MathContainer from, KeySide direction) {
        if (from == left && direction == KeySide.RIGHT) return right;
        if (from == right && direction == KeySide.LEFT) return left;
        return null;
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        MathContainer rtn = null;
        // LEFT gives the left slot and RIGHT the right one; any other value leaves null.
        switch(side) {
            case LEFT:
                rtn = left;
                break;
            case RIGHT:
                rtn = right;
                break;
        }
        return rtn;
    }

    public boolean hasContent() {
        return !left.isEmpty() || !right.isEmpty();
    }

}
