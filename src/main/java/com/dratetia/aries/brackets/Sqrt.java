package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

/**
 * Represents a \sqrt{...} AMSLaTeX command.
 */
public class Sqrt extends InteractiveBox {

    private MathContainer body;
    private MathContainer index;

    /**
     * True if this Sqrt object was generated from a \sqrt[...]{...} command,
     * False if generated from a \sqrt{...} command
     */
    private boolean hasIndex;

    private float widthScale = 1f, heightScale = 1f;

    private int symbolWidth;

    /** Stores the horizontal position at which the square-root glyph should be drawn, measured in pixels. */
    private int offsetX;

    /**
     * Constructs and initializes an empty Sqrt object inside the current layout context.
     *
     * @param context  Current layout context of the MathExpression caret belongs to.
     * @param hasIndex set to true if the \sqrt[...]{...} command was used, otherwise \sqrt{...}
     */
    private Sqrt(LayoutContext context, boolean hasIndex) {
        super(context);
        this.body = new MathContainer(context);
        this.index = new MathContainer(context);
        this.body.parent = this;
        this.index.parent = this;
        index.setScale(0.8f, 0.5f);
        this.hasIndex = hasIndex;
    }

    /**
     * Inserts a new Sqrt, wrapping the current selection into its body,
     * and moves the cursor to the end of the index if present, otherwise to the end of the body.
     */
    public static void insert(LayoutContext context, boolean hasIndex) {
        Sqrt f = new Sqrt(context, hasIndex);
        if (context.layoutHelper.hasSelection())
            f.body.children2.addAll(0, context.layoutHelper.getSelection());
        context.layoutHelper.insertNode(f);
        if (hasIndex) {
            context.layoutHelper.setPosition(f.index, f.index.children2.size());
        }
        else {
            context.layoutHelper.setPosition(f.body, f.body.children2.size());
        }
    }

    @Override
    protected void drawContent(Canvas canvas, float startX, float startY) {
        super.drawContent(canvas, startX, startY);

        context.style.applyScale(widthScale, heightScale);
        Rect textBounds = new Rect();
        context.style.getTextPaint().getTextBounds("\u221A", 0, 1, textBounds);
        // The glyph baseline is set so the glyph's bottom lines up with the body's bottom.
        float textHeight = body.getBounds().bottom - textBounds.bottom;
        canvas.drawText("\u221A", startX + offsetX, startY + textHeight, context.style.getTextPaint());
        // The text scale is shared style state and must be reset, or later text would draw
        // stretched.
        context.style.applyScale(1f, 1f);

        // Horizontal bar over the body
        float line = startY + body.getBounds().top;
        float x0 = startX + offsetX + symbolWidth;
        // The bar runs over the body and 0.2 units beyond it.
        float x1 = startX + offsetX + symbolWidth + body.getBounds().width() + toPixels(.2f);
        canvas.drawLine(x0, line, x1, line, context.style.getFrameStrokePaint());
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect bodyBounds = body.getBounds();

        // Ratio is body height in font sizes; a one-line body gives about 1, so widthScale about
        // 0.8, and a 3-line-tall body gives 1.2, the cap.
        float ratio = bodyBounds.height() / context.style.getTextSize();
        widthScale = Math.min(0.8f + (ratio - 1) * 0.2f, 1.2f);
        // Height follows the body exactly, so the glyph stretches to cover it vertically.
        heightScale = ratio;

        symbolWidth = (int) (widthScale * context.style.getTextPaint().measureText("\u221A"));
        float h = heightScale * context.style.getTextSize();
        float y = bodyBounds.centerY();

        // The glyph's box is centred on the body's vertical centre with height h; e.g. centre 20
        // and h 40 gives top 0, bottom 40.
        Rect symbolBounds = new Rect(0, (int) (y - h * .5f), symbolWidth, (int) (y + h * .5f));

        if (hasIndex) {
            Rect indexBounds = index.getBounds();
            // The glyph is shifted right so half its width overlaps the index; e.g. index width 30
            // and symbol width 20 give offsetX 20.
            offsetX = (int) (indexBounds.width() - symbolWidth * .5f);
            symbolBounds.offset(offsetX, 0);
            // The index's bottom sits on the body's vertical centre, lifting it above the glyph's
            // midline.
            children.put(index, new Point(0, (int) y - indexBounds.bottom));
        } else {
            offsetX = 0;
        }

        // Invisible rectangles reserve space for the bar and the glyph, so these bounds feed the
        // node's size but draw nothing themselves.
        Rect topLineBounds = new Rect(0, (int) (bodyBounds.top - toPixels(.1f)), bodyBounds.width() + (int) toPixels(.4f) + symbolWidth, (int) toPixels(0.1f));
        children.put(new RectBox(context, topLineBounds), new Point(0, 0));
        children.put(new RectBox(context, symbolBounds), new Point(0, 0));
        // The body starts after the glyph plus a 0.1-unit gap; drawContent uses the same offsetX
        // and symbolWidth for the bar.
        children.put(body, new Point(offsetX + symbolWidth + (int) toPixels(.1f), (int) toPixels(.1f)));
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
            // With an index, typing past the body always hands the cursor back to the index.
            if (hasIndex) {               //Just set the cursor to the index
                context.layoutHelper.setPosition(index, index.children2.size());
                return true;
            } else {
                if (!body.isEmpty()) {   //...and the body is not empty, move the cursor out to the left
                    context.layoutHelper.moveCursor(KeySide.LEFT);
                    return true;
                }
            }
        } else {                        //the cursor was in the index
            // From the index, leave to the left once either part has content.
            if (!index.isEmpty() || !body.isEmpty()) {   //and the index or the body is not empty
                context.layoutHelper.moveCursor(KeySide.LEFT);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        String retur = hasIndex ? "\\sqrt[" + this.index.toString() + "]" : "\\sqrt";
        return retur + "{" + this.body.toString() + "}";
    }

    @Override
    public MathContainer createCursor(KeySide dir) {
        // Right entry goes to the body; left entry goes to the index when one exists.
        return (dir == KeySide.RIGHT) ? body : hasIndex ? index : body;
    }

    @Override
    public MathContainer moveCursor(MathContainer prev, KeySide direction) {
        // Every move except body-to-index on LEFT and index-to-body on RIGHT returns null, which
        // leaves the Sqrt.
        return (prev == body && direction == KeySide.LEFT && hasIndex) ? index :
                (prev == index && direction == KeySide.RIGHT) ? body : null;
    }

    /**
     * Checks whether any of the boxes has content.
     */
    public boolean hasEmptyPart() {
        // True when either box has content; false only when both are empty.
        return !body.isEmpty() || !index.isEmpty();
    }
}
