/*
 * Builds, lays out and draws absolute-value or norm bars around one editable slot, drawing each
 * side as two glyphs one gap apart: LEFT alignment shows only the left pair, RIGHT only the right
 * pair, null both. insert either closes a half-open bar found by scanning the cursor's list,
 * breaks out of an enclosing matching bar, or wraps the selection or the rest of the list in a new
 * bar. clearChildren derives gap and the scales from the slot height, and drawContent reads them,
 * so layout must precede drawing. toString picks \lvert, \rvert or \vert from the alignment.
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

import java.util.List;

/**
 * Vertical bars (often used for norms, absolute values), which can scale in height, and have an
 * anchor side.
 */
public class NormBar extends InteractiveBox {

    /**
     * insert scans for the first entry with "|" as open or close; only the last entry matches, on
     * its open side, so insert always uses it with alignment LEFT.
     */
    private static final Delimiter[] DELIMITERS = {
            new Delimiter("(", ")"),
            new Delimiter("[", "]"),
            new Delimiter("{", "}"),
            new Delimiter("<", ">"),
            new Delimiter("|", "|")
    };

    /**
     * The string argument is not stored; the mode is read only at the end of insert.
     */
    public enum NormBarMode {
        LEFT_NORM_BAR("left_norm_bar"),
        RIGHT_NORM_BAR("right_norm_bar"),
        NORM_BAR("norm_bar");

        NormBarMode(String s) {
        }

    }


    private static class Delimiter {
        public final String open;
        public final String close;
        /**
         * True for "|"; lets a bar with either side set pair with a new bar of the same delimiter.
         */
        final boolean symmetric;

        Delimiter(String open, String close) {
            this.open = open;
            this.close = close;
            symmetric = open.equals(close);
        }

    }

    /**
     * insert compares delimiters by reference, so bars pair only when built from the same table
     * entry.
     */
    private Delimiter delimiter;
    private KeySide alignment;    // attach this side towards box
    private MathContainer box;

    /**
     * Scaled width of one open glyph; the slot starts at 2 * gap when the left side is shown.
     */
    private int gap;

    private float textScale = 1f;
    private float verticalScale = 1f;

    private NormBar(LayoutContext ctx, Delimiter delim) {
        super(ctx);
        delimiter = delim;
        alignment = null;
        box = new MathContainer(ctx);
        box.parent = this;
    }

    /**
     * Prepends the current selection into the new bar's slot, then inserts the bar at the cursor;
     * with LEFT the cursor then goes to the slot's start.
     */
    private static void wrapAround(LayoutContext context, NormBar left, KeySide side) {
        left.box.children2.addAll(0, context.layoutHelper.getSelection());
        context.layoutHelper.insertNode(left);
        if (side == KeySide.LEFT) {
            // Set cursor in box
            context.layoutHelper.setPosition(left.box, 0);
        }
    }

    /**
     * RectBox children at x 0 and gap mark the two left glyphs.
     */
    private void placeLeft(Rect bounds) {
        int pos = 0;
        children.put(new RectBox(context, bounds), new Point(pos, 0));
        pos += gap;
        children.put(new RectBox(context, bounds), new Point(pos, 0));
    }

    /**
     * Offsets from startPos are 0 and gap when only the right side shows, otherwise 2 * gap and 3
     * * gap to clear the left glyphs; gap 10 and startPos 50 give 70 and 80 for a centred bar.
     */
    private void placeRight(Rect bounds, int startPos) {
        int pos = startPos;
        pos += (alignment == KeySide.RIGHT) ? 0 : 2 * gap;
        children.put(new RectBox(context, bounds), new Point(pos, 0));
        pos = startPos + ((alignment == KeySide.RIGHT) ? gap : 3 * gap);
        children.put(new RectBox(context, bounds), new Point(pos, 0));
    }


    /**
     * Insert a norm bar.
     *
     * @param normBarMode left right or centre alignment
     */
    public static void insert(LayoutContext context, NormBarMode normBarMode) {
        Delimiter delimiter = null;
        KeySide alignment = null;

        for (Delimiter d : DELIMITERS) {
            if ("|".equals(d.open)) {
                delimiter = d;
                alignment = KeySide.LEFT;
                break;
            } else if ("|".equals(d.close)) {
                delimiter = d;
                alignment = KeySide.RIGHT;
                break;
            }
        }


        // Returns without inserting if no delimiter matched or there is no context.
        if (delimiter == null || context == null) return;

        NormBar left = new NormBar(context, delimiter);

        if (!context.layoutHelper.hasSelection()) {
            MathContainer list = context.layoutHelper.container;
            int pos = context.layoutHelper.offset;
            // LEFT scans rightwards from the cursor; RIGHT scans leftwards, and sign shifts the
            // index so the node before the cursor is checked. With pos 3 and RIGHT, indices 2, 1,
            // 0 are tried.
            int offset = alignment == KeySide.LEFT ? 1 : -1;
            int sign = alignment == KeySide.LEFT ? 0 : -1;
            // Find bracket of same type on other side
            for (int i = pos; i + sign >= 0 && i + sign < list.children2.size(); i += offset) {
                InteractiveBox node = list.children2.get(i + sign);
                if (node instanceof NormBar) {
                    NormBar bar = (NormBar) node;
                    if (bar.delimiter != delimiter) continue;   // Different type
                    // Matches a bar with the same alignment or, for a symmetric delimiter, any
                    // non-null alignment, meaning a half-open bar.
                    if (bar.alignment == alignment || (bar.alignment != null && delimiter.symmetric)) {
                        // Found bracket with opposite side set, so it must be completing it.
                        // Put everything in between in the bracket.
                        context.layoutHelper.setSelection(list, pos, i);
                        // Content found by a forward scan lies before the bar and is prepended,
                        // so the original order is kept.
                        if (alignment == KeySide.LEFT) {
                            bar.box.children2.addAll(0, context.layoutHelper.cutSelection());
                        } else {
                            bar.box.children2.addAll(context.layoutHelper.cutSelection());
                        }
                        // Close the bracket
                        bar.alignment = null;
                        return;
                    }
                }
            }
            // Find bracket of same type around this bracket
            LayoutBox parent = list.parent;
            if (parent instanceof NormBar) {
                NormBar bar = (NormBar) parent;
                if (bar.delimiter == delimiter && (bar.alignment == alignment || (bar.alignment != null && delimiter.symmetric))) {
                    // Found enclosing bracket, so break out of it.
                    alignment = bar.alignment;
                    bar.alignment = null;
                    int len = (alignment == KeySide.LEFT) ? 0 : list.children2.size();
                    context.layoutHelper.setSelection(list, pos, len);
                    List<InteractiveBox> children = context.layoutHelper.cutSelection();
                    context.layoutHelper.moveCursor(alignment);
                    context.layoutHelper.insertNodes(children);
                    // The cursor returns to the slot's start, or to its end and is then moved
                    // right.
                    if (alignment == KeySide.LEFT) {
                        context.layoutHelper.setPosition(list, 0);
                    } else {
                        context.layoutHelper.setPosition(list, list.children2.size());
                        context.layoutHelper.moveCursor(KeySide.RIGHT);
                    }
                    return;
                }
            }
            // No matching pairs found, so put bars around this
            int end = (alignment == KeySide.LEFT) ? list.children2.size() : 0;
            context.layoutHelper.setSelection(list, pos, end);
            NormBar.wrapAround(context, left, alignment);
        } else {
            // Wrap around the selection
            NormBar.wrapAround(context, left, alignment);
            return;
        }

        // Reached only on the wrap-remaining path, since every other branch returns. The mode sets
        // the new bar's side after it is inserted; NORM_BAR leaves it null, so both sides are
        // drawn at the next layout.
        if (alignment != null){
            switch (normBarMode){
                case LEFT_NORM_BAR:
                    left.alignment = KeySide.LEFT;
                    break;
                case RIGHT_NORM_BAR:
                    left.alignment = KeySide.RIGHT;
                    break;
            }
        }

    }

    /**
     * Two open glyphs one gap apart, in the select paint when alignment is LEFT.
     */
    private void drawLeftText(Canvas canvas, float x, float y, float descent) {
        canvas.drawText(delimiter.open, x, y + descent, (alignment == KeySide.LEFT) ? context.style.getSelectPaint() : context.style.getTextPaint());
        canvas.drawText(delimiter.open, x + gap, y + descent, (alignment == KeySide.LEFT) ? context.style.getSelectPaint() : context.style.getTextPaint());
    }

    /**
     * Same offsets as placeRight, measured from the slot's right edge; the select paint marks a
     * RIGHT bar.
     */
    private void drawRightText(Canvas canvas, float x, float y, float descent) {
        int pos;
        pos = (alignment == KeySide.RIGHT) ? 0 : 2 * gap;
        canvas.drawText(delimiter.close, x + box.getBounds().right + pos, y + descent, (alignment == KeySide.RIGHT) ? context.style.getSelectPaint() : context.style.getTextPaint());
        pos = (alignment == KeySide.RIGHT) ? gap : 3 * gap;
        canvas.drawText(delimiter.close, x + box.getBounds().right + pos, y + descent, (alignment == KeySide.RIGHT) ? context.style.getSelectPaint() : context.style.getTextPaint());
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y) {

        super.drawContent(canvas, x, y);

        context.style.applyScale(textScale, verticalScale);

        Rect r = new Rect();
        context.style.getTextPaint().getTextBounds(delimiter.open, 0, 1, r);
        // Slot bottom minus the glyph's bottom extent aligns the glyph's lowest point with the
        // slot's bottom.
        float descent = box.getBounds().bottom - r.bottom;

        if (alignment == KeySide.LEFT) {
            drawLeftText(canvas, x, y, descent);
        } else if (alignment == KeySide.RIGHT) {
            drawRightText(canvas, x, y, descent);
        } else { // Centered
            drawLeftText(canvas, x, y, descent);
            drawRightText(canvas, x, y, descent);
        }

        context.style.applyScale(1f, 1f);

    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        Rect bounds = box.getBounds();

        // A slot 80 tall at text size 40 gives ratio 2, textScale at its 1.2 cap and verticalScale
        // 2.1.
        float ratio = bounds.height() / context.style.getTextSize();

        textScale = Math.min(1f + .2f * (ratio - 1f), 1.2f);
        verticalScale = 1.05f * ratio;
        Paint paint = context.style.getTextPaint();
        gap = (int) (textScale * paint.measureText(delimiter.open));
        float size = verticalScale * context.style.getTextSize();
        Rect rect = new Rect(0, (int) (bounds.centerY() - .5f * size), gap, (int) (bounds.centerY() + .5f * size));
        // The slot moves 2 * gap right whenever the left glyphs are present, and stays at 0 when
        // only the right side shows.
        if (alignment == KeySide.LEFT) {
            placeLeft(rect);
            children.put(box, new Point(2 * gap, 0));
        } else if (alignment == KeySide.RIGHT) {
            placeRight(rect, bounds.right);
            children.put(box, new Point(0, 0));
        } else { // Centered
            placeLeft(rect);
            placeRight(rect, bounds.right);
            children.put(box, new Point(2 * gap, 0));
        }
    }

    @Override
    public boolean isSelectable() {
        // Always moves the cursor left and reports selectable, even with an empty slot.
        context.layoutHelper.moveCursor(KeySide.LEFT);
        return true;
    }

    @Override
    public boolean acceptsInput(MathContainer list) {
        // Refuses input from any list.
        return false;
    }

    @Override
    public void setCursorIndex(MathContainer list, int pos) {
        // Entering the slot clears the side, so a one-sided bar becomes centred and shows both
        // pairs.
        alignment = null;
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
        String command = alignment == KeySide.LEFT ? "\\lvert" : (alignment == KeySide.RIGHT ? "\\rvert" : "\\vert");
        builder.append(command).append("{").append(box.toString()).append("}");
        return builder.toString();
    }

    @Override
    public MathContainer createCursor(KeySide side) {
        // There is one slot, returned for either side.
        return box;
    }
}
