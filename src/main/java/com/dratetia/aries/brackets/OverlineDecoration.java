/*
 * Wraps one editable body under a decoration chosen by OverlineKind: one line, two lines, or a hat
 * glyph, serialized as \overline, nested \overline or \widehat. insert fills the body from the
 * selection or the element before the cursor, inserts the box, and leaves the cursor at the body's
 * end. clearChildren places the body at the origin with two RectBox children beside it, and
 * drawContent paints the decoration relative to the body's top.
 */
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
 * A box with a line, a double line or a hat drawn above it.
 */
public class OverlineDecoration extends InteractiveBox {

    /**
     * Only UNIT_VECTOR's code point is drawn as text; the two line kinds are drawn as strokes.
     */
    public enum OverlineKind {
        OVER_LINE(0x203E),
        DOUBLE_OVER_LINE(0x2040),
        UNIT_VECTOR('^');

        int codePoint;
        OverlineKind(int code) {
            this.codePoint = code;
        }

    }
    /**
     * The same context passed to super, used here for style and cursor calls.
     */
    private LayoutContext context3;
    private OverlineKind kind;
    private MathContainer body;

    /**
     * Width of the hat in the control paint, measured once; it centres the hat and sets its drop
     * below the body's top.
     */
    private float symbolWidth;

    private OverlineDecoration(LayoutContext ctx, OverlineKind kind) {
        super(ctx);
        context3 = ctx;
        this.kind = kind;
        body = new MathContainer(ctx);
        body.parent = this;

        String hat = String.valueOf((char)OverlineDecoration.OverlineKind.UNIT_VECTOR.codePoint);
        Paint paint = ctx.style.getControlTextPaint();
        symbolWidth = paint.measureText(hat);

    }

    /**
     * With overrideSelection true the body stays empty and any selection is not copied. Otherwise,
     * with no selection, the element before the cursor is selected; at offset 4 that is 3 to 4,
     * and at offset 0 the start comes from findOperator(-1).
     */
    public static void insert(LayoutContext context, OverlineDecoration.OverlineKind kind, boolean overrideSelection) {
        OverlineDecoration overline = new OverlineDecoration(context, kind);

        if (!overrideSelection && !context.layoutHelper.hasSelection()) {
            // Select the element before the cursor
            int pos = context.layoutHelper.findOperator(-1);
            int offset = context.layoutHelper.offset;
            int start = offset > 0 ? offset - 1 : pos;
            context.layoutHelper.setSelection(context.layoutHelper.container, start, context.layoutHelper.offset);
        }

        if (!overrideSelection && context.layoutHelper.hasSelection()  && !context.layoutHelper.getSelection().isEmpty()) {
                // Selected nodes are prepended into the body before the box is inserted.
                overline.body.children2.addAll(0, context.layoutHelper.getSelection());
        }
        context.layoutHelper.insertNode(overline);
        context.layoutHelper.setPosition(overline.body, overline.body.children2.size());
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y) {

        super.drawContent(canvas, x, y);

        switch(kind) {
            case OVER_LINE:
                canvas.drawLine(x, y + body.getBounds().top - toPixels(0.2f), x + body.getBounds().width(),
                        y + body.getBounds().top  - toPixels(0.2f), context3.style.getFrameStrokePaint());
                break;
            case DOUBLE_OVER_LINE:
                canvas.drawLine(x, y + body.getBounds().top - toPixels(0.2f), x + body.getBounds().width(),
                        y + body.getBounds().top  - toPixels(0.2f), context3.style.getFrameStrokePaint());
                canvas.drawLine(x, y + body.getBounds().top  - toPixels(0.1f), x + body.getBounds().width(),
                        y + body.getBounds().top  - toPixels(0.1f), context3.style.getFrameStrokePaint());
                break;
            case UNIT_VECTOR:
                // Centred over the body: width 60 and symbolWidth 10 put it at x 25 from the box,
                // and it sits symbolWidth below the body's top.
                canvas.drawText(String.valueOf((char)OverlineKind.UNIT_VECTOR.codePoint), (int) (body.getBounds().width() * .5f - symbolWidth * .5f) +x, body.getBounds().top +y+ symbolWidth, context3.style.getControlTextPaint());
                break;
        }
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        Rect bounds = body.getBounds();
        float width = bounds.width();
        Rect lineRect;
        // 0.025 units tall and 0.2 units shorter than the body.
        lineRect = new Rect(0,  -(int) toPixels(0.025f), (int)width - (int)toPixels(0.2f), 0);
        RectBox line = new RectBox(context3, lineRect);
        float height = (int)(context3.lineHeight);
        // Spans from 0.3 units above the body's top down to 0.4 units, as wide as bounds.left.
        Rect hack = new Rect(0, (int)(bounds.top - toPixels(0.3f)), bounds.left, (int)toPixels(0.4f));
        children.put(new RectBox(context3, hack), new Point(0,0));
        // The line child sits 0.8 units above one line height.
        children.put(line, new Point(0, (int)(height- toPixels(0.8f))));
        children.put(body, new Point(0,0));
    }

    @Override
    public boolean isSelectable() {
        // An empty body is not selectable; otherwise the cursor moves left.
        boolean rtn = false;
        if (!body.isEmpty()) {
            context3.layoutHelper.moveCursor(KeySide.LEFT);
            rtn = true;
        }
        return rtn;
    }

    @Override
    public boolean acceptsInput(MathContainer list) {
        boolean rtn = false;
        // Accepts input only from a non-empty body, moving the cursor left.
        if (list == body && !body.isEmpty()) {
            context3.layoutHelper.moveCursor(KeySide.LEFT);
            rtn = true;
        }
        return rtn;
    }

    @Override
    public String toString() {
        // Each kind replaces this default with its own command.
        String rtn = "\\";
        switch(kind) {
            case OVER_LINE:
                rtn = "\\overline{" + body.toString() + "}";
                break;
            case DOUBLE_OVER_LINE:
                rtn = "\\overline{\\overline{" + body.toString() + "}}";
                break;
            case UNIT_VECTOR:
                rtn = "\\widehat{" + body.toString() + "}";
                break;
        }
        return rtn;
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        // There is one body, returned for either side.
        return body;
    }
}
