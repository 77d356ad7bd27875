/*
 * Lays out a named function call: the name text, a stretched opening parenthesis, an editable
 * MathContainer and the closing parenthesis. insert follows the bracket steps: close an adjacent
 * or enclosing block that is pending a side, otherwise wrap the rest of the cursor's container.
 * The side field marks a pending side and is cleared by the cursor callbacks. clearChildren
 * computes widths and a scale that drawContent reuses, and toString emits a backslash command with
 * the content in parentheses.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;

import java.util.List;

public class FunctionBlock extends InteractiveBox {

    /**
     * symmetric is false for the only table entry, so only same-side matches close blocks.
     */
    private static class Delimiter {
        public final String open;
        public final String close;
        private final boolean symmetric;

        private Delimiter(String open, String close) {
            this.open = open;
            this.close = close;
            this.symmetric = open.equals(close);
        }
    }
    /**
     * Single shared entry; insert compares delimiters by reference.
     */
    private static final Delimiter[] DELIMITERS = new Delimiter[] {
        new Delimiter("(", ")")
    };

    private Delimiter delimiter;
    private KeySide side;
    private MathContainer content;
    /**
     * Drawn before the opening parenthesis and used as the command name in toString.
     */
    private String name;

    /**
     * Set by clearChildren and used by drawContent to place both parentheses.
     */
    private int parenWidth;
    private int nameWidth;
    private float scale3 = 1.0f;
    private float stretch = 1.0f;

    public FunctionBlock(
        LayoutContext context,
        Delimiter delimiter,
        String name) {

        super(context);

        this.delimiter = delimiter;
        this.side = null;

        this.name = name;

        this.content = new MathContainer(context);
        this.content.parent = this;
    }

    /**
     * The delim argument becomes the block's name. The loop always picks the "(" entry with side
     * LEFT, so the scan below always runs rightwards from the cursor and only blocks pending their
     * left side qualify.
     */
    public static void insert(LayoutContext context, String delim) {
        KeySide side = null;
        Delimiter other = null;
        for (Delimiter d : FunctionBlock.DELIMITERS) {
            if ("(".equals(d.open)) { other = d; side = KeySide.LEFT; break; }
            if ("(".equals(d.close)) { other = d; side = KeySide.RIGHT; break; }
        }
        // Never null after that loop, since the first entry matches.
        if (other == null)
            return;

        FunctionBlock block = new FunctionBlock(context, other, delim);

        // If there's a selection, only insert
        if (context.layoutHelper.hasSelection()) {
            attachBlock(context, block, side);
            return;
        }

        // Look for a matching open block beside the cursor to take over
        MathContainer cursor = context.layoutHelper.container;
        int offset = context.layoutHelper.offset;
        int direction = side == KeySide.LEFT ? 1 : -1;
        int origin = side == KeySide.LEFT ? 0 : -1;
        for (int i = offset + origin; i >= 0 && i < cursor.children2.size(); i += direction) {
            InteractiveBox child = cursor.children2.get(i);
            if (child instanceof FunctionBlock) {
                FunctionBlock otherBlock = (FunctionBlock) child;
                if (otherBlock.delimiter == other) {
                    if (otherBlock.side == side ||
                            (otherBlock.side != null && other.symmetric)) {
                        // For example, cursor offset 1 and a qualifying block at index 3 select 1
                        // to 3, moving children 1 and 2 to the front of that block's content.
                        context.layoutHelper.setSelection(cursor, offset, i - origin);

                        if (otherBlock.side == KeySide.LEFT) {
                            otherBlock.content.children2.addAll(0, context.layoutHelper.cutSelection());
                        } else {
                            otherBlock.content.children2.addAll(context.layoutHelper.cutSelection());
                        }

                        otherBlock.side = null;

                        // We've consumed the key event: return
                        return;
                    }
                }
            }
        }
        // Otherwise check whether the enclosing block can be closed
        if (cursor.parent instanceof FunctionBlock) {
            FunctionBlock otherBlock = (FunctionBlock) cursor.parent;
            if (otherBlock.delimiter == other) {
                if (otherBlock.side == side ||
                        (otherBlock.side != null && other.symmetric)) {
                    KeySide sourceSide = otherBlock.side;
                    otherBlock.side = null;

                    // Content [a, b] with offset 1 selects b to move after the block when it was
                    // pending right, or a when it was pending left.
                    int signum = sourceSide == KeySide.LEFT ? 0 : cursor.children2.size();
                    context.layoutHelper.setSelection(cursor, offset, signum);

                    List<InteractiveBox> boxes = context.layoutHelper.cutSelection();

                    context.layoutHelper.moveCursor(sourceSide);
                    context.layoutHelper.insertNodes(boxes);
                    if (sourceSide == KeySide.LEFT) {
                        context.layoutHelper.setPosition(cursor, 0);
                    } else {
                        context.layoutHelper.setPosition(cursor, cursor.children2.size());
                        context.layoutHelper.moveCursor(KeySide.RIGHT);
                    }
                    return;
                }
            }
        }

        // Otherwise wrap the rest of the container on the open side in the new block
        int leftShift = (side == KeySide.LEFT) ? cursor.children2.size() : 0;
        // Since side is always LEFT here, this selects from the cursor to the container's end for
        // the new block to wrap.
        context.layoutHelper.setSelection(cursor, offset, leftShift);

        attachBlock(context, block, side);

        // The new block stays open on the side opposite the typed delimiter
        block.side = side.opposite();
    }

    private static void attachBlock(
        LayoutContext context,
        FunctionBlock block,
        KeySide side) {

        // The selection is copied into the content before insertNode takes the block; a typed "("
        // then puts the cursor at the content's start.
        block.content.children2.addAll(0, context.layoutHelper.getSelection());

        context.layoutHelper.insertNode(block);
        if (side == KeySide.LEFT)
            context.layoutHelper.setPosition(block.content, 0);
    }

    @Override
    protected void drawContent(Canvas canvas, float xOrigin, float yOrigin) {
        super.drawContent(canvas, xOrigin, yOrigin);
        context.style.applyScale(scale3, stretch);

        Rect delimBounds = new Rect();
        // The single character of "(" is the whole glyph, so its bottom is aligned with the
        // content's bottom.
        context.style.getTextPaint().getTextBounds(delimiter.open, 0, 1, delimBounds);
        float align = (float) content.getBounds().bottom - delimBounds.bottom;

        Rect nameBounds = new Rect();
        context.style.getMainPaint().getTextBounds(name, 0, name.length(), nameBounds);
        // The name uses the main paint at scaled text size on the unshifted baseline, unlike the
        // parentheses, which use align.
        context.style.getMainPaint().setTextSize(context.style.getTextSize() * getScale());
        canvas.drawText(name, xOrigin, yOrigin, context.style.getMainPaint());

        // The opening parenthesis starts after the name; the closing one starts after the name,
        // the opening width and the content's right edge.
        canvas.drawText(delimiter.open, xOrigin + nameWidth, yOrigin + align, context.style.getTextPaint());
        canvas.drawText(delimiter.close, xOrigin + content.getBounds().right
            + parenWidth + nameWidth, yOrigin + align, context.style.getTextPaint());
        context.style.applyScale(1f, 1f);
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        // Widen the parentheses by at most 20% and stretch them to the content height
        Rect bounds = content.getBounds();

        // For example, text size 40 and content height 40 give heightRatio 1, scale3 1 and stretch
        // 1.05, producing a 42-high parenthesis box and a 40-high first box. scale3 also widens
        // nameWidth.
        float heightRatio = bounds.height() / context.style.getTextSize();
        scale3 = Math.min(1f + (heightRatio - 1f) * 0.2f, 1.2f);
        stretch = 1.05f * heightRatio;
        parenWidth = (int) (scale3 * context.style.getTextPaint().measureText(delimiter.open));

        float newHeight = stretch * context.style.getTextSize();
        float midY = bounds.centerY();
        Rect rect = new Rect(0, (int) (midY - newHeight * 0.5f),
                parenWidth, (int) (midY + newHeight * 0.5f));

        nameWidth = (int) (scale3 * context.style.getMainPaint().measureText(name));

        float newHeight2 = heightRatio * context.style.getTextSize();
        float midY2 = bounds.centerY();
        // This box at x 0 has the content's unstretched height but parenWidth as its width.
        Rect rect2 = new Rect(0, (int) (midY2 - newHeight2 * 0.5f),
                parenWidth, (int) (midY2 + newHeight2 * 0.5f));

        // From left to right: the box at 0, the opening box at nameWidth, the content at nameWidth
        // + parenWidth, and the closing box after the content's right edge.
        children.put(new RectBox(context, rect2), new Point(0, 0));
        children.put(new RectBox(context, rect), new Point(nameWidth, 0));
        children.put(new RectBox(context, rect), new Point(nameWidth + parenWidth
            + bounds.right, 0));
        children.put(content, new Point(nameWidth + parenWidth, 0));
    }

    /**
     * Edits the tree according to side. Pending right moves the cursor left. Pending left unwraps
     * the content into the parent. A closed block pulls its right siblings into its content and
     * becomes pending right. It returns false only for a closed block whose parent is not a
     * MathContainer.
     */
    @Override
    public boolean isSelectable() {
        if (side == KeySide.RIGHT) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
        } else if (side == KeySide.LEFT) {
            // Replace the block by its contents
            LayoutBox parent = this.parent;
            if (parent instanceof MathContainer) {
                MathContainer cursor = (MathContainer) parent;
                int index = cursor.children2.indexOf(this);
                context.layoutHelper.setSelection(cursor, index, index + 1);

                context.layoutHelper.insertNodes(content.children2);
            }
        } else {
            // Pull everything right of the block into it
            LayoutBox parent = this.parent;
            if (parent instanceof MathContainer) {
                MathContainer cursor = (MathContainer) parent;
                int index = cursor.children2.indexOf(this) + 1;
                context.layoutHelper.setSelection(cursor, index, cursor.children2.size());

                int newIndex = content.children2.size();
                content.children2.addAll(context.layoutHelper.cutSelection());
                this.side = KeySide.RIGHT;
                context.layoutHelper.setPosition(content, newIndex);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Pending left moves the cursor left, and pending right rejects input. A closed block pulls
     * every left sibling to the front of its content, becomes pending left and sets the cursor
     * after them. It returns true unless pending right.
     */
    @Override
    public boolean acceptsInput(MathContainer cursor) {
        if (side == KeySide.LEFT) {
            // no operation, forward cursor
            context.layoutHelper.moveCursor(KeySide.LEFT);
        } else if (side == KeySide.RIGHT) {
            // no input accepted
            return false;

        } else {
            // Pull everything left of the block into it
            LayoutBox parent = this.parent;
            if (parent instanceof MathContainer) {
                MathContainer cursor2 = (MathContainer) parent;
                int index = cursor2.children2.indexOf(this);
                context.layoutHelper.setSelection(cursor2, 0, index);

                List<InteractiveBox> boxes = context.layoutHelper.cutSelection();
                content.children2.addAll(0, boxes);
                this.side = KeySide.LEFT;
                context.layoutHelper.setPosition(content, boxes.size());
            }

        }
        return true;
    }

    @Override
    public void attachCursor(InteractiveBox parent, KeySide side) {
        // Clears the pending side only when the cursor attaches on that same side.
        if (side == this.side) {
            this.side = null;
        }
    }

    @Override
    public String toString() {

        // For example, name sin and content x give \sin(x).
        return "\\" + name + "(" + content.toString() + ")";
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        return content;
    }

    @Override
    public void setCursorIndex(MathContainer oldCursor, int index) {
        // Any cursor index update closes the block.
        side = null;
    }
}
