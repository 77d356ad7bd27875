/*
 * Lays out and draws two editable slots inside a bracket delimiter, with a comma between them, and
 * serializes them as \openbracket{\closebracket{left,right}}. insert puts the pair at the cursor
 * and moves the cursor into the left slot. clearChildren sizes the delimiters from the taller slot
 * and positions both slots and two RectBox children, storing gap and the scale factors that
 * drawContent then reads, so layout must run before drawing. moveCursor and createCursor move the
 * cursor between the slots. alignment picks the select paint for the delimiter on its side and is
 * reset to null by attachCursor on that side and by setCursorIndex.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.editor.layout.LayoutBox;
import com.dratetia.aries.keyside.KeySide;

public class BracketPair extends InteractiveBox {

    /**
     * insert takes the first entry whose open or close is "(", so the round pair is the one used.
     */
    private static final Delimiter[] DELIMITERS = {
            new Delimiter("(", ")"),
            new Delimiter("[", "]"),
            new Delimiter("{", "}"),
            new Delimiter("<", ">"),
            new Delimiter("|", "|")
    };

    private static class Delimiter {
        public final String open;
        public final String close;

        private Delimiter(String open, String close) {
            this.open = open;
            this.close = close;
        }


    }

    private Delimiter delimiter;
    private KeySide alignment;    // attach this side towards box

    private MathContainer leftBox;
    private MathContainer rightBox;


    /**
     * Width of the open glyph scaled by textScale, set in clearChildren; the left slot starts at
     * this x, and the comma and close glyph are placed from it.
     */
    private int gap;

    /**
     * Both scales are recomputed from slot height in clearChildren and applied to the style only
     * while drawing.
     */
    private float textScale = 1f;
    private float verticalScale = 1f;

    private BracketPair(LayoutContext ctx, Delimiter delim) {
        super(ctx);
        delimiter = delim;
        alignment = null;
        leftBox = new MathContainer(ctx);
        rightBox = new MathContainer(ctx);

        leftBox.parent = this;
        rightBox.parent = this;

    }


    /**
     * Inserts only when the cursor's container has no parent or sits inside a BracketBlock or
     * Symbol; anywhere else it returns without changing anything.
     */
    public static void insert(LayoutContext context) {

        MathContainer container = context.layoutHelper.container;
        LayoutBox parent = container.parent;

        if (parent != null && !(parent instanceof BracketBlock) && !(parent instanceof Symbol)) return;

        Delimiter delimiter = null;

        for (Delimiter d : DELIMITERS) {
            if ("(".equals(d.open) || "(".equals(d.close)) {
                delimiter = d;
                break;
            }
        }

        BracketPair left = new BracketPair(context, delimiter);

        // Draw the brackets and set the cursor inside them
        context.layoutHelper.insertNode(left);
        // Offset 0 of the left slot, so typing fills the first argument.
        context.layoutHelper.setPosition(left.leftBox, 0);
    }


    @Override
    protected void drawContent(Canvas canvas, float x, float y) {

        super.drawContent(canvas, x, y);

        // Scaling is applied before the glyph is measured, so the bounds below match the scaled
        // drawing; the reset at the end keeps later boxes at normal size.
        context.style.applyScale(textScale, verticalScale);

        Rect r = new Rect();
        context.style.getTextPaint().getTextBounds(delimiter.open, 0, 1, r);
        // Bottom of the taller slot minus the glyph's bottom extent, so the glyph's lowest point
        // meets the lower slot edge; slot bottoms 20 and 30 with r.bottom 4 give 26.
        float bottom = Math.max(leftBox.getBounds().bottom, rightBox.getBounds().bottom) - r.bottom;

        canvas.drawText(delimiter.open, x, y + bottom, (alignment == KeySide.LEFT) ? context.style.getSelectPaint() : context.style.getTextPaint());
        // The comma sits past the left slot's right edge plus gap and 0.2 units.
        canvas.drawText(",", x + leftBox.getBounds().right + gap + (int)toPixels(.2f), y + bottom,context.style.getControlTextPaint());
        // The close glyph goes past both slots' right edges, gap and 0.5 units.
        canvas.drawText(delimiter.close, x + leftBox.getBounds().right + rightBox.getBounds().right + gap + (int)toPixels(.5f), y + bottom, (alignment == KeySide.RIGHT) ? context.style.getSelectPaint() : context.style.getTextPaint());

        context.style.applyScale(1f,1f);

    }


    @Override
    protected void clearChildren() {
        super.clearChildren();
        Rect leftBounds = leftBox.getBounds();
        Rect rightBounds = rightBox.getBounds();

        // Taller slot height over text size: a 60 px slot at text size 40 gives ratio 1.5,
        // textScale 1.1 and verticalScale 1.575; textScale stops growing at 1.2 once ratio reaches
        // 2.
        float ratio = Math.max(leftBounds.height(),rightBounds.height()) / context.style.getTextSize();
        textScale = Math.min(1f + .2f * (ratio - 1f), 1.2f);
        verticalScale = 1.05f * ratio;

        Paint paint = context.style.getTextPaint();
        gap = (int) (textScale * paint.measureText(delimiter.open));
        float size = verticalScale * context.style.getTextSize();
        // gap wide and size tall, centred on the left slot's vertical centre.
        Rect rect = new Rect(0, (int) (leftBounds.centerY() - .5f * size), gap, (int) (leftBounds.centerY() + .5f * size));

        // RectBox children at x 0 and after both slots plus 0.6 units mark where the two brackets
        // go.
        children.put(new RectBox(context, rect), new Point(0, 0));
        children.put(new RectBox(context, rect), new Point(gap + leftBounds.right + (int)toPixels(.6f) + rightBounds.right, 0));

        children.put(leftBox, new Point(gap,0));
        // The right slot follows gap, the left slot's width and 0.5 units for the comma.
        children.put(rightBox, new Point(gap + leftBounds.width() + (int)toPixels(.5f), 0));
    }

    /**
     * An empty pair is not selectable; otherwise the cursor is moved left and true is returned.
     */
    @Override
    public boolean isSelectable() {
        boolean rtn = false;
        if (hasContent()) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
            rtn = true;
        }
        return rtn;
    }

    /**
     * LEFT alignment accepts after moving left, and RIGHT on an empty pair refuses. Under a
     * MathContainer parent, input from the right slot goes to the end of the left slot; other
     * input is accepted only if content exists, moving left. Under any other parent input is
     * accepted with no move.
     */
    @Override
    public boolean acceptsInput(MathContainer list) {
        boolean rtn;
        if (alignment == KeySide.LEFT) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
            rtn = true;
        } else if (alignment == KeySide.RIGHT && !hasContent()) {
            rtn = false;
        } else {
            if (parent instanceof MathContainer) {
                if (list == rightBox) {
                    context.layoutHelper.setPosition(leftBox, leftBox.children2.size());
                    rtn = true;
                } else {
                    if (hasContent()) {
                        context.layoutHelper.moveCursor(KeySide.LEFT);
                        rtn = true;
                    } else {
                        rtn = false;
                    }
                }
            } else {
                rtn = true;
            }
        }
        return rtn;
    }

    @Override
    public void attachCursor(InteractiveBox child, KeySide side) {
        if (side == alignment) {
            alignment = null;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("\\openbracket{\\closebracket{").append(leftBox.toString()).append(",").append(rightBox.toString()).append("}}");
        return builder.toString();
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        // Any side other than LEFT, including null, gives the right slot.
        return side == KeySide.LEFT ? leftBox : rightBox;
    }

    @Override
    public MathContainer moveCursor(MathContainer from, KeySide direction) {
        // Only crosses between the two slots; null means the cursor leaves the pair.
        if (from == leftBox && direction == KeySide.RIGHT) return rightBox;
        if (from == rightBox && direction == KeySide.LEFT) return leftBox;
        return null;
    }

    @Override
    public void setCursorIndex(MathContainer list, int pos) {
        alignment = null;
    }

    public boolean hasContent() {
        return !leftBox.isEmpty() || !rightBox.isEmpty();
    }

}
