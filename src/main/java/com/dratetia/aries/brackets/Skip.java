package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

/**
 * Represents a \skip{...} command, optionally written as \skip[...]{...}.
 */
public class Skip extends InteractiveBox {

    private MathContainer body;
    private MathContainer skip;

    /** True if this Skip object was generated from a \skip[...]{...} command,
     False if generated from a \skip{...} command
     */
    private boolean hasSkip;

    /**
     * Constructs and initializes an empty Skip object inside the current layout context.
     *
     * @param context Current layout context of the MathExpression caret belongs to.
     * @param hasSkip set to true if the \skip[...]{...} command was used, otherwise \skip{...}
     */
    private Skip(LayoutContext context, boolean hasSkip) {
        super(context);
        initBoxes(hasSkip);
    }

    /**
     * Inserts a new Skip, wrapping the current selection into its body,
     * and moves the cursor to the end of the skip box if present, otherwise to the end of the body.
     */
    public static void insert(LayoutContext context, boolean hasSkip) {
        Skip f = new Skip(context, hasSkip);
        // The selection is placed at index 0, so it becomes the body's whole initial content
        // before the node is inserted.
        if (context.layoutHelper.hasSelection())
            f.body.children2.addAll(0, context.layoutHelper.getSelection());
        context.layoutHelper.insertNode(f);
        if (hasSkip) {
            context.layoutHelper.setPosition(f.skip, f.skip.children2.size());
        }
        else {
            context.layoutHelper.setPosition(f.body, f.body.children2.size());
        }
    }

    /**
     * Creates the body and skip boxes; the skip box is drawn at a reduced scale.
     *
     * @param hasSkip set to true if the \skip[...]{...} command was used, otherwise \skip{...}
     */
    private void initBoxes(boolean hasSkip) {
        body = new MathContainer(context);
        skip = new MathContainer(context);
        body.parent = this;
        skip.parent = this;
        // Scale 0.8 wide by 0.5 tall, the same reduced size Sqrt uses for its index.
        skip.setScale(0.8F, 0.5F);
        this.hasSkip = hasSkip;
    }

    @Override
    public void drawContent(Canvas canvas, float startx, float starty) {
        super.drawContent(canvas, startx, starty);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        // Only the body is placed here, inset by 0.1 units on both axes; the skip box gets no
        // position in this layout.
        int offset = (int) toPixels(0.1f);
        super.children.put(body, new Point(offset, offset));
    }

    //----- Navigation -----

    @Override
    public boolean isSelectable() {
        // A Skip with content becomes selectable by stepping the cursor out to its left; an
        // all-empty Skip is not selectable.
        if (this.hasEmptyPart()) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean acceptsInput(MathContainer child) {
        // Input routing: from a body with a skip box, jump to the end of the skip box; from a body
        // without one, leave only once the body has content.
        if (child == body) {
            if (hasSkip) {               //Just set the cursor to the skip
                context.layoutHelper.setPosition(skip, skip.children2.size());
                return true;
            } else {
                if (!body.isEmpty()) {   //...and the body is not empty, move the cursor out to the left
                    context.layoutHelper.moveCursor(KeySide.LEFT);
                    return true;
                }
            }
        } else {                        //the cursor was in the skip
            // From the skip box, leave to the left once either box holds something; with both
            // empty the cursor stays put.
            if (!skip.isEmpty() || !body.isEmpty()) {   //and the skip or the body is not empty
                context.layoutHelper.moveCursor(KeySide.LEFT);
                return true;
            }
        }
        return false;
    }


    @Override
    public String toString() {
        String retur = hasSkip ? "\\skip[" + this.skip.toString() + "]" : "\\skip";
        return retur + "{" + this.body.toString() + "}";
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        // Right entry lands in the body; left entry lands in the skip box when present, otherwise
        // also in the body.
        return (side == KeySide.RIGHT) ? body : hasSkip ? skip : body;
    }

    @Override
    public MathContainer moveCursor(MathContainer prev, KeySide direction) {
        // Only body-to-skip on LEFT (when a skip box exists) and skip-to-body on RIGHT stay
        // inside; every other move returns null so the cursor leaves the Skip.
        return (prev == body && direction == KeySide.LEFT && hasSkip) ? skip :
                (prev == skip && direction == KeySide.RIGHT) ? body : null;
    }

    /**
     * Checks whether any of the boxes has content.
     */
    public boolean hasEmptyPart() {
        // Despite the name, this is true when either box has content and false only when both are
        // empty.
        return !body.isEmpty() || !skip.isEmpty();
    }
}
