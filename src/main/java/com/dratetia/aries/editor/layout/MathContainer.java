/*
 * Keeps a horizontal row of interactive boxes laid out left to right, and draws the editing
 * cursor, selection outlines and a placeholder for an empty nested row. Inserts through children2
 * set each box's parent, refresh it and link it to its neighbours with attachCursor, while
 * removals and replacements call invalidate instead. clearChildren turns children2 widths into x
 * positions in the inherited children map, which drawContent uses. Cursor and selection state live
 * in the shared context.layoutHelper, which marks this container as active through its container
 * field. toString joins the children's text, escaping Symbol children through LatexConverter.
 */
package com.dratetia.aries.editor.layout;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.dratetia.aries.brackets.RectBox;
import com.dratetia.aries.brackets.Symbol;
import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.equation.LatexConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MathContainer extends LayoutBox {
    private RectBox placeholder;
    /**
     * Ordered logical content of the row; positions for drawing live separately in the inherited
     * children map, keyed by box.
     */
    public final List<InteractiveBox> children2 = new ChildList();

    private class ChildList extends ArrayList<InteractiveBox> {

        @Override
        public boolean addAll(int index, Collection<? extends InteractiveBox> c) {
            Iterator<? extends InteractiveBox> iterator = c.iterator();
            InteractiveBox firstBlock = null;
            InteractiveBox lastBlock = null;
            int offset = index;
            while (iterator.hasNext()) {
                lastBlock = iterator.next();
                // setCursorIndex runs only for boxes coming from another parent, so boxes re-added
                // to this same container skip it.
                if (lastBlock.parent != MathContainer.this) {
                    lastBlock.setCursorIndex(MathContainer.this, offset);
                }
                lastBlock.parent = MathContainer.this;
                lastBlock.refresh();
                if (firstBlock == null) {
                    firstBlock = lastBlock;
                }
                ++offset;
            }
            // Neighbour links are made before super.addAll, so indexes still refer to the list
            // before insertion: inserting [x, y] at 1 into [a, b] makes a attach x on RIGHT and b,
            // still at index 1, attach y on LEFT.
            if (firstBlock != null) {
                if (index > 0) {
                    children2.get(index - 1).attachCursor(firstBlock, KeySide.RIGHT);
                }
            }
            if (lastBlock != null) {
                if (index < size()) {
                    children2.get(index).attachCursor(lastBlock, KeySide.LEFT);
                }
            }
            return super.addAll(index, c);
        }

        @Override
        public void add(int index, InteractiveBox element) {
            super.add(index, element);
            // Unlike addAll, the element is inserted first, so the left neighbour is still at
            // index - 1.
            if (element.parent != MathContainer.this) {
                element.setCursorIndex(MathContainer.this,index);
            }
            element.parent = MathContainer.this;
            element.refresh();
            if (index > 0) {
                children2.get(index - 1).attachCursor(element, KeySide.RIGHT);
            }
            // After insertion the right-hand neighbour, if any, sits at index + 1.
            if (index + 1 < size()) {
                children2.get(index + 1).attachCursor(element, KeySide.LEFT);
            }
        }

        @Override
        public boolean add(InteractiveBox element) {
            add(size(), element);
            return true;
        }

        /**
         * Removal and replacement paths only call invalidate; they make no attachCursor calls and
         * leave the removed box's parent unchanged.
         */
        @Override
        protected void removeRange(int fromIndex, int toIndex) {
            invalidate();
            super.removeRange(fromIndex, toIndex);
        }

        @Override
        public InteractiveBox remove(int index) {
            invalidate();
            return super.remove(index);
        }

        @Override
        public InteractiveBox set(int index, InteractiveBox element) {
            invalidate();
            return super.set(index, element);
        }

        @Override
        public boolean remove(Object object) {
            invalidate();
            return super.remove(object);
        }

        @Override
        public boolean addAll(Collection<? extends InteractiveBox> c) {
            return addAll(size(), c);
        }
    }

    public MathContainer(LayoutContext context) {
        super(context);
    }

    /**
     * The shared helper names one active container, so at most one container answers true at a
     * time.
     */
    private boolean hasCursor() {
        return context.layoutHelper.container == this;
    }

    @Override
    protected void drawContent(Canvas canvas, float ox, float oy) {
        super.drawContent(canvas, ox, oy);
        // The dashed placeholder appears only for empty nested containers; an empty root draws
        // nothing here.
        if (isEmpty() && parent != null) {
            if (placeholder != null) {
                placeholder.drawBounds(canvas, ox, oy, context.style.getDashedPaint());
            }
        }
        if (hasCursor() && !isRoot()) {
            drawBounds(canvas, ox, oy, context.style.getBackgroundPaint());
            drawBounds(canvas, ox, oy, context.style.getBorderPaint());
        }
        // offset is the running x of slot i. The loop runs size + 1 times so the cursor can also
        // sit after the last child: widths 10 and 20 with cursor offset 2 draw the line at x = 30.
        int offset = 0;
        int size = children2.size();
        for (int i = 0; i < size + 1; ++i) {
            int width;
            if (i < size) {
                InteractiveBox box = children2.get(i);
                width = box.getBounds().width();
                // The selection is half-open, covering indexes from selectionStart up to but not
                // including selectionEnd.
                if (hasCursor() && context.layoutHelper.hasSelection() &&
                        i >= context.layoutHelper.selectionStart && i < context.layoutHelper.selectionEnd) {
                    Point loc = children.get(box);
                    box.drawBounds(canvas, ox + loc.x, oy + loc.y, context.style.getSelectOutlinePaint());
                }
            } else {
                width = 0;
            }
            // While a selection exists the caret is hidden, and it shows only on the blink-on
            // phase.
            if (context.layoutHelper.blinkOn && hasCursor() && !context.layoutHelper.hasSelection()) {
                if (i == context.layoutHelper.offset) {
                    canvas.drawLine(ox + offset, oy + getBounds().bottom,
                            ox + offset, oy + getBounds().top,
                            context.style.getFrameStrokePaint());
                }
            }
            offset += width;
        }
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();
        // Every child sits at y = 0, with x equal to the summed widths of the children before it.
        int offset = 0;
        for (InteractiveBox child : children2) {
            children.put(child, new Point(offset, 0));
            offset += child.getBounds().width();
        }
        // The placeholder box is 1.5 character widths wide and spans the font ascent to descent,
        // scaled like the rest of the row.
        if (isEmpty()) {
            float scale = getScale();
            Rect rect = new Rect(0,
                    (int) (context.fontMetrics.ascent * scale),
                    (int) (1.5f * context.charWidth * scale),
                    (int) (context.fontMetrics.descent * scale));
            placeholder = new RectBox(context, rect);
            children.put(placeholder, new Point(0, 0));
        }
    }

    /**
     * Maps an x offset to the nearest insertion slot by comparing it with each child's midpoint.
     * With widths 10 and 20, offset 4 gives 0, offset 12 gives 1 because 12 < 20, and offset 25
     * gives 2.
     */
    public int indexAt(float offset) {
        float total = 0;
        for (int i = 0; i < children2.size(); ++i) {
            InteractiveBox box = children2.get(i);
            float width = box.getBounds().width();
            if (offset < total + 0.5f * width) {
                return i;
            }
            total += width;
        }
        return children2.size();
    }

    public boolean isEmpty() {
        return children2.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        for (InteractiveBox child : children2) {
            String value = child.toString();
            // Children with null or empty text add nothing; Symbol text is escaped so it stays
            // literal in the LaTeX output.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (child instanceof Symbol) {
                value = LatexConverter.Companion.escapeSpecial(child.toString());
            }
            str.append(value);
        }
        return str.toString();
    }

}
