/*
 * Implements a pair of delimiters around an editable MathContainer, including pairs left open
 * while only one side has been typed. insert matches the typed string against the delimiter table,
 * then does one of three things: closes an open block of the same delimiter next to the cursor,
 * closes the block whose content holds the cursor, or wraps the rest of the cursor's container in
 * a new block. The side field records which delimiter is still pending. clearChildren lays out the
 * content and the bracket boxes and sets the scale that drawContent later applies. The cursor
 * callbacks clear or set side as the cursor crosses the block.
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

public class BracketBlock extends InteractiveBox {

    /**
     * Pairs an opening and a closing string. symmetric holds only when both are equal, which in
     * the table is the "|" pair alone. Blocks compare delimiters by reference, so each block must
     * hold one of the shared DELIMITERS instances.
     */
    private static class Delimiter {
        public final String open;
        public final String close;
        final boolean symmetric;

        Delimiter(String open, String close) {
            this.open = open;
            this.close = close;
            this.symmetric = open.equals(close);
        }
    }

    /**
     * Chooses which delimiters are laid out and drawn: LEFT_BRACKET draws only the opening one,
     * RIGHT_BRACKET only the closing one with the content starting at x 0, and LEFT_RIGHT_BRACKET
     * both. toString also uses it to pick the absolute-value command.
     */
    public enum BracketType {
        LEFT_BRACKET("left_bracket"),
        RIGHT_BRACKET("right_bracket"),
        LEFT_RIGHT_BRACKET("left_right_bracket");

        BracketType(String stringRepr) { }
    }
    /**
     * A typed string is checked against each entry's open string and then its close string, in
     * this order, so "|" always resolves as an opening delimiter with side LEFT.
     */
    private static final Delimiter[] DELIMITERS = new Delimiter[] {
        new Delimiter("(", ")"),
        new Delimiter("[", "]"),
        new Delimiter("{", "}"),
        new Delimiter("<", ">"),
        new Delimiter("|", "|")
    };

    private Delimiter delimiter;
    /**
     * Null when the block is closed. Otherwise it is the side whose delimiter is still pending;
     * that glyph is drawn with the selection paint, and a later matching keystroke or cursor move
     * on that side closes the block.
     */
    private KeySide side;
    /**
     * Its parent is set to this block so insert can recognise a cursor sitting inside it.
     */
    private MathContainer content;

    // Which of the two delimiters are drawn
    private BracketType bracketType;

    /**
     * Derived in clearChildren from the measured delimiter width times scale2. The layout in
     * registerRightBounds and the glyph position in drawRightDelimiter both offset by it, so the
     * two must agree.
     */
    private int bracketWidth;
    /**
     * Horizontal scale and vertical stretch of the delimiter glyphs, set by clearChildren and
     * applied in drawContent; both stay 1.0 until the first layout.
     */
    private float scale2 = 1.0f;
    private float stretch = 1.0f;

    /**
     * New blocks start closed; insert sets side afterwards when the block should stay open.
     */
    private BracketBlock(LayoutContext context, Delimiter delimiter, BracketType bracketType) {
        super(context);

        this.delimiter = delimiter;
        this.side = null;
        this.content = new MathContainer(context);
        this.content.parent = this;

        this.bracketType = bracketType;
    }

    /**
     * Copies the current selection into the front of the block's content before insertNode
     * receives the block. For a typed opening delimiter it then puts the cursor at index 0 of the
     * content, just inside the new bracket.
     */
    private static void attachBlock(LayoutContext context, BracketBlock block, KeySide side) {
        block.content.children2.addAll(0, context.layoutHelper.getSelection());

        context.layoutHelper.insertNode(block);
        if (side == KeySide.LEFT)
            context.layoutHelper.setPosition(block.content, 0);
    }

    private void registerLeftBounds(Rect rect) {
        children.put(new RectBox(context, rect), new Point(0, 0));
    }

    /**
     * offset is the content's right edge, shifted by bracketWidth unless only the right bracket is
     * shown, which matches where clearChildren placed the content.
     */
    private void registerRightBounds(Rect rect, int offset) {
        children.put(new RectBox(context,
                rect),
                new Point((bracketType == BracketType.RIGHT_BRACKET ? 0 : bracketWidth) + offset,
                0));
    }

    /**
     * Tries, in order, to close an open block beside the cursor, to close the block whose content
     * holds the cursor, and otherwise to wrap part of the current container in a new block. A
     * string matching no entry leaves side null and other set to the last table entry.
     */
    public static void insert(LayoutContext context, String delim, BracketType type) {
        KeySide side = null;
        Delimiter other = null;
        for (Delimiter d : DELIMITERS) {
            // Without a match the last delimiter is kept
            other = d;
            if (delim.equals(d.open)) { side = KeySide.LEFT; break; }
            if (delim.equals(d.close)) { side = KeySide.RIGHT; break; }
        }
        // The table is non-empty, so other is always set after the loop; this guard returns only
        // for a null context.
        if (other == null || context == null)
            return;

        BracketBlock block = new BracketBlock(context, other, type);

        // If there's a selection, only insert
        if (context.layoutHelper.hasSelection()) {
            attachBlock(context, block, side);
            return;
        }

        // Look for a matching open block beside the cursor to take over
        MathContainer cursor = context.layoutHelper.container;
        int offset = context.layoutHelper.offset;
        // Typing an opening delimiter scans rightwards starting at offset; a closing one, or a
        // null side, scans leftwards starting at offset - 1.
        int direction = side == KeySide.LEFT ? 1 : -1;
        int origin = side == KeySide.LEFT ? 0 : -1;
        for (int i = offset + origin; i >= 0 && i < cursor.children2.size(); i += direction) {
            InteractiveBox child = cursor.children2.get(i);
            if (child instanceof BracketBlock) {
                BracketBlock otherBlock = (BracketBlock) child;
                if (otherBlock.delimiter == other) {
                    // A block qualifies if it is pending on the same side as the typed delimiter.
                    // For "|" it also qualifies if it is open on the left while the scan runs
                    // right, or open on the right while the scan runs left.
                    if (otherBlock.side == side ||
                            (otherBlock.side != null && other.symmetric
                                    && (otherBlock.side == KeySide.LEFT) == (direction == 1))) {
                        // Selects everything between the cursor and the found block, excluding the
                        // block. With the cursor at offset 1 and a block at index 3, the selection
                        // runs from 1 to 3, covering children 1 and 2. When scanning left, i -
                        // origin is i + 1, so the block is again left out.
                        context.layoutHelper.setSelection(cursor, offset, i - origin);

                        // Boxes cut from before a block pending its left side go to the front of
                        // its content; otherwise they are appended, which keeps document order.
                        if (otherBlock.side == KeySide.LEFT) {
                            otherBlock.content.children2.addAll(0, context.layoutHelper.cutSelection());
                        } else {
                            otherBlock.content.children2.addAll(context.layoutHelper.cutSelection());
                        }

                        // The typed delimiter completes the block, so it becomes closed.
                        otherBlock.side = null;

                        // We've consumed the key event: return
                        return;
                    }
                }
            }
        }
        // Otherwise check whether the enclosing block can be closed
        if (cursor.parent instanceof BracketBlock) {
            BracketBlock otherBlock = (BracketBlock) cursor.parent;
            if (otherBlock.delimiter == other) {
                // The enclosing block qualifies under the same-side rule, or, for "|", whenever it
                // is open at all.
                if (otherBlock.side == side ||
                        (otherBlock.side != null && other.symmetric)) {
                    // sourceSide must be read before side is cleared, because it decides which
                    // part of the content is cut.
                    KeySide sourceSide = otherBlock.side;
                    otherBlock.side = null;

                    // Selects from the cursor to the content's start when the block was pending
                    // its left side, or to its end otherwise. For example, content [a, b, c] with
                    // offset 1 and side RIGHT selects b and c.
                    int signum = sourceSide == KeySide.LEFT ? 0 : cursor.children2.size();
                    context.layoutHelper.setSelection(cursor, offset, signum);

                    List<InteractiveBox> boxes = context.layoutHelper.cutSelection();

                    // Move the cut part out of the block, next to it
                    context.layoutHelper.moveCursor(sourceSide);
                    context.layoutHelper.insertNodes(boxes);
                    // For a left close the cursor is set to the content's start. For a right close
                    // it goes to the content's end and then moves right past the closing
                    // delimiter.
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
        // With the cursor at offset 1 in [a, b, c], typing "(" selects b and c for the new block
        // to wrap, while typing ")" selects a.
        context.layoutHelper.setSelection(cursor, offset, leftShift);

        attachBlock(context, block, side);

        // The new block stays open on the side opposite the typed delimiter
        if (side != null)
            block.side = side.opposite();
    }

    /**
     * Draw the left delimiter, highlighted while the block is open on the left
     */
    private void drawLeftDelimiter(Canvas canvas, float xOrigin, float yOrigin,
            float baselineAlign) {
        if (side == KeySide.LEFT) {
            canvas.drawText(delimiter.open,
                xOrigin,
                yOrigin + baselineAlign,
                context.style.getSelectPaint());
        } else {
            canvas.drawText(delimiter.open,
                xOrigin,
                yOrigin + baselineAlign,
                context.style.getTextPaint());
        }
    }

    /**
     * Draw the right delimiter, highlighted while the block is open on the right
     */
    private void drawRightDelimiter(Canvas canvas, float xOrigin, float yOrigin,
            float baselineAlign) {
        // The x offset repeats the one used in registerRightBounds, so the glyph lands in its
        // layout box.
        if (side == KeySide.RIGHT) {
            canvas.drawText(
                delimiter.close,
                xOrigin + content.getBounds().right
                    + (bracketType == BracketType.RIGHT_BRACKET ? 0 : bracketWidth),
                yOrigin + baselineAlign,
                context.style.getSelectPaint());
        } else {
            canvas.drawText(
                delimiter.close,
                xOrigin + content.getBounds().right
                    + (bracketType == BracketType.RIGHT_BRACKET ? 0 : bracketWidth),
                yOrigin + baselineAlign,
                context.style.getTextPaint());
        }
    }

    @Override
    protected void drawContent(Canvas canvas, float xOrigin, float yOrigin) {
        super.drawContent(canvas, xOrigin, yOrigin);
        // Scales the shared style for the delimiter glyphs; the applyScale call at the end
        // restores it before other boxes draw.
        context.style.applyScale(scale2, stretch);

        Rect delimBounds = new Rect();
        // Measures only the first character of the opening string, which is the whole delimiter
        // for every table entry.
        context.style.getTextPaint().getTextBounds(delimiter.open, 0, 1, delimBounds);

        // Shifts the baseline so the bottom of the delimiter glyph meets the bottom of the
        // content's bounds.
        float align = content.getBounds().bottom - delimBounds.bottom;
        if (bracketType == BracketType.LEFT_BRACKET) {
            drawLeftDelimiter(canvas, xOrigin, yOrigin, align);
        } else if (bracketType == BracketType.RIGHT_BRACKET) {
            drawRightDelimiter(canvas, xOrigin, yOrigin, align);
        } else {
            drawLeftDelimiter(canvas, xOrigin, yOrigin, align);
            drawRightDelimiter(canvas, xOrigin, yOrigin, align);
        }
        context.style.applyScale(1f, 1f);
    }

    // TODO: All these children magic numbers should be moved somewhere more apprpotiate
    @Override
    protected void clearChildren() {
        super.clearChildren();
        // Widen the delimiters by at most 20% and stretch them to the content height
        Rect bounds = content.getBounds();

        // Content height in units of text size. For example, text size 40 and content height 80
        // give heightRatio 2, scale2 min(1.2, 1.2) = 1.2, stretch 2.1 and an 84-high box centred
        // on the content. One-line content gives scale2 1 and stretch 1.05; shorter content gives
        // scale2 below 1.
        float heightRatio = bounds.height() / context.style.getTextSize();
        scale2 = Math.min(1f + (heightRatio - 1f) * 0.2f, 1.2f);
        stretch = 1.05f * heightRatio;
        bracketWidth = (int) (scale2 * context.style.getTextPaint().measureText(delimiter.open));

        float newHeight = stretch * context.style.getTextSize();
        float midY = bounds.centerY();
        Rect rect = new Rect(0, (int) (midY - newHeight * 0.5f),
                bracketWidth, (int) (midY + newHeight * 0.5f));

        // The content starts after bracketWidth whenever a left delimiter is shown, and the right
        // box goes at the content's right edge.
        if (bracketType == BracketType.LEFT_BRACKET) {
            registerLeftBounds(rect);
            children.put(content, new Point(bracketWidth, 0));
        } else if (bracketType == BracketType.RIGHT_BRACKET) {
            children.put(content, new Point(0, 0));
            registerRightBounds(rect, bounds.right);
        } else {
            registerLeftBounds(rect);
            children.put(content, new Point(bracketWidth, 0));
            registerRightBounds(rect, bounds.right);
        }
    }

    /**
     * Besides returning a flag, this edits the tree according to side. Pending right moves the
     * cursor left. Pending left replaces the block by its content's children. A closed block pulls
     * every sibling to its right into its content, becomes pending right, and puts the cursor
     * where the old content ended. It returns false only for a closed block whose parent is not a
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
                // Selecting the block's own index range makes insertNodes put the content's
                // children where the block was.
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

                // Records the old content length so the cursor lands just before the pulled-in
                // boxes. For example, content [x] with siblings [p, q] after the block gives
                // content [x, p, q] and the cursor at 1.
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
     * Pending left moves the cursor left, and pending right refuses input. A closed block pulls
     * every sibling to its left into the front of its content and becomes pending left. For
     * example, parent [a, b, block] with content [z] gives content [a, b, z] and the cursor at 2,
     * between b and z.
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
        // Closes the block only when the cursor attaches on the side that was still pending.
        if (side == this.side) {
            this.side = null;
        }
    }

    @Override
    public String toString() {

        String output;
        // Braces are escaped as \{ and \}, other paired delimiters are emitted as typed, and "|"
        // becomes \abs, \leftabs or \rightabs with the content in braces. For content x this
        // yields (x), \{x\} and \abs{x}.
        if (!delimiter.open.equals("|") && !delimiter.close.equals("|")) {
            if (!delimiter.open.equals("{") && !delimiter.close.equals("}")) {
                output = delimiter.open + content.toString() + delimiter.close;
            } else {
                output = "\\" + delimiter.open + content.toString() + "\\" + delimiter.close;
            }
        } else {
            String key = "\\abs";
            if (bracketType == BracketType.LEFT_BRACKET)
                key = "\\leftabs";
            else if (bracketType == BracketType.RIGHT_BRACKET)
                key = "\\rightabs";
            output = key + "{" + content.toString() + "}";
        }
        return output;
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        // Every side enters the same content container.
        return content;
    }

    @Override
    public void setCursorIndex(MathContainer oldCursor, int index) {
        // Any cursor index update closes the block, whatever the index.
        side = null;
    }
}
