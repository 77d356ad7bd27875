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
 * Represents a \sum_{...}^{...}{...} command.
 */
public class SumWithLimits extends InteractiveBox {

    private MathContainer body;
    private MathContainer lowerLimit;
    private MathContainer upperLimit;
    private Paint paint;

    private float widthScale = 1f, heightScale = 1f;

    /**
     * Constructs and initializes an empty Sum object inside the current layout context.
     *
     * @param context Current layout context of the MathExpression caret belongs to.
     */
    private SumWithLimits(LayoutContext context) {
        super(context);
        this.body = new MathContainer(context);
        this.upperLimit = new MathContainer(context);
        this.lowerLimit = new MathContainer(context);
        this.body.parent = this;
        this.upperLimit.parent = this;
        this.lowerLimit.parent = this;
        lowerLimit.setScale(.8f, .5f);
        upperLimit.setScale(.8f, .5f);
    }

    /**
     * Inserts a new sum and moves the cursor to the start of the lower limit.
     */
    public static void insert(LayoutContext context) {
        // The selection is not wrapped here; the new sum starts empty and the cursor goes to the
        // start of the lower limit.
        SumWithLimits f = new SumWithLimits(context);
        context.layoutHelper.insertNode(f);
        context.layoutHelper.setPosition(f.lowerLimit, 0);
    }

    /**
     * Draws the summation sign.
     */
    @Override
    protected void drawContent(Canvas canvas, float startX, float startY) {
        super.drawContent(canvas, startX, startY);

        context.style.applyScale(widthScale, heightScale);
        Rect symbolBounds = new Rect();
        // The paint is set only in clearChildren, so layout must run before the first draw.
        paint.getTextBounds("\u2211", 0, 1, symbolBounds);
        paint.setTextSize(context.style.getTextSize() * getScale());
        canvas.drawText("\u2211", startX, startY, paint);
        context.style.applyScale(1f, 1f);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect bodyBounds = body.getBounds();

        float ratio = bodyBounds.height() / context.style.getTextSize();
        // A narrower base than Sum: one font size of body gives width 0.6, and height is 90% of
        // the body.
        widthScale = Math.min(0.6f + (ratio - 1) * 0.2f, 1.2f);
        heightScale = ratio * 0.9f;

        Rect rect = new Rect();
        context.style.getMainPaint().getTextBounds("\u2211", 0, 1, rect);
        paint = context.style.getMainPaint();
        // A fixed 0.38-unit pad is added after the scaled glyph width to leave room beside the
        // sign.
        int symbolWidth = (int) (widthScale * paint.measureText("\u2211") + toPixels(.38f));
        float h = heightScale * context.style.getTextSize();
        float y = bodyBounds.centerY();
        Rect symbolBounds = new Rect(0, (int) (y - h * .5f), symbolWidth, (int) (y + h * .5f));

        children.put(new RectBox(context, symbolBounds), new Point(0, 0));
        // The body clears the wider of the two limits plus the sign; limits are positioned before
        // their bounds are read here.
        children.put(body, new Point(Math.max(upperLimit.getBounds().right, lowerLimit.getBounds().right) + symbolWidth, 0));

        Rect upperBounds = upperLimit.getBounds();
        // A tall limit (more than a third of the body height) is set so two thirds of it overhangs
        // above the body; a shorter one is aligned to the body's top.
        if (upperBounds.height() * 3 > bodyBounds.height()) {
            float yy = bodyBounds.top + upperBounds.height() / 3f;
            children.put(upperLimit, new Point(symbolWidth, (int) yy - upperBounds.bottom));
        } else {
            children.put(upperLimit, new Point(symbolWidth, bodyBounds.top - upperBounds.top));
        }

        Rect lowerBounds = lowerLimit.getBounds();
        // Mirror rule for the lower limit: a tall one overhangs below the body, a short one is
        // aligned to its bottom.
        if (lowerBounds.height() * 3 > bodyBounds.height()) {
            float yy = bodyBounds.bottom - lowerBounds.height() / 3f;
            children.put(lowerLimit, new Point(symbolWidth, (int) yy - lowerBounds.top));
        } else {
            children.put(lowerLimit, new Point(symbolWidth, bodyBounds.bottom - lowerBounds.bottom));
        }
    }

    //----- Navigation -----

    @Override
    public boolean isSelectable() {
        // Only an entirely empty sum is unselectable; otherwise the cursor goes to the end of the
        // body.
        if (upperLimit.isEmpty() && body.isEmpty() && lowerLimit.isEmpty()) {
            // All three boxes are empty.
            return false;
        }

        // Move the cursor to the end of the body.
        context.layoutHelper.setPosition(body, body.children2.size());
        return true;
    }

    @Override
    public boolean acceptsInput(MathContainer child) {

        // Input order cycles body to upper limit to lower limit, each landing at the end of that
        // box.
        if (child == body) {
            context.layoutHelper.setPosition(upperLimit, upperLimit.children2.size());
            return true;
        }
        if (child == upperLimit) {
            context.layoutHelper.setPosition(lowerLimit, lowerLimit.children2.size());
            return true;
        }
        // Leaving is checked last: from the lower limit, exit left once any of the three boxes has
        // content.
        if (child == lowerLimit && hasEmptyPart()) {
            //Once any part has content, leave the Sum.
            context.layoutHelper.moveCursor(KeySide.LEFT);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "\\sum_{" + this.lowerLimit.toString() + "}^{"
                + this.upperLimit.toString() + "}{" + this.body.toString() + "}";
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        // Left entry starts at the lower limit, right entry at the body.
        return (side == KeySide.LEFT) ? lowerLimit : body;
    }

    @Override
    public MathContainer moveCursor(MathContainer prev, KeySide direction) {
        // Right moves go lower to upper to body, left moves go body to upper to lower; anything
        // else returns null and leaves the sum.
        return (prev == upperLimit && direction == KeySide.RIGHT) ? body :
                (prev == lowerLimit && direction == KeySide.RIGHT) ? upperLimit :
                        (prev == upperLimit && direction == KeySide.LEFT) ? lowerLimit :
                                (prev == body && direction == KeySide.LEFT) ? upperLimit : null;
    }

    /**
     * Checks whether any of the boxes has content.
     */
    public boolean hasEmptyPart() {
        return !upperLimit.isEmpty() || !body.isEmpty() || !lowerLimit.isEmpty();
    }
}
