package com.dratetia.aries.editor.layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the basic properties of a layout box, such as its bounds and
 * children.
 */

public abstract class LayoutBox {

    /**
     * The layout box that contains this layout box. This may be null for a root
     * layout box. The scaling from the parent is applied prior to this
     * box's scaling.
     */

    public LayoutBox parent = null;

    /**
     * This field contains scaling value for only this LayoutBox. The overall
     * drawing scaling is this value multiplied by the scaling value of each of
     * the ancestors.
     */

    private float scale = 1.0f;

    /**
     * Lower limit for the overall scaling of this box; a value of 0 or less
     * disables the limit.
     */

    private float minScale = 0.5f;

    /**
     * This class member contains the layout context for this box, which
     * supplies the Paint items and display settings used for drawing.
     */

    protected LayoutContext context;

    /**
     * The set of child layout boxes of this layout box. The value in the map is
     * the (x, y) offset of the child relative to this layout box.
     */

    protected Map<LayoutBox, Point> children;

    /**
     * The bounds of this layout box which are specified in pixels.
     */

    private Rect bounds;


    /**
     * This method computes the bounds of the box from the child layout boxes.
     * The base version clears the children first, so it yields an empty
     * rectangle at the origin.
     */

    protected void computeBounds() {
        // The extremes start at zero, so the origin always lies inside the result; with no
        // children the bounds are (0, 0, 0, 0).
        clearChildren();

        int minLeft = 0;
        int minTop = 0;
        int maxRight = 0;
        int maxBottom = 0;

        for (Map.Entry<LayoutBox, Point> entry : children.entrySet()) {
            LayoutBox child = entry.getKey();
            Rect childBounds = child.getBounds();
            Point offset = entry.getValue();
            // Child bounds are in the child's own coordinates, so the offset moves them into this
            // box's space; a child of (0, 0, 10, 8) at offset (5, 3) covers (5, 3, 15, 11).
            minLeft = Math.min(minLeft, childBounds.left + offset.x);
            minTop = Math.min(minTop, childBounds.top + offset.y);
            maxRight = Math.max(maxRight, childBounds.right + offset.x);
            maxBottom = Math.max(maxBottom, childBounds.bottom + offset.y);
        }

        bounds = new Rect(minLeft, minTop, maxRight, maxBottom);
    }

    public Rect getBounds() {

        // Bounds are computed lazily. invalidate() sets them to null so the next call recomputes
        // them.
        if (bounds == null) {
            computeBounds();
        }

        return bounds;
    }

    /**
     * This method draws the content of the layout box and then all of the child
     * layout boxes at their offsets. When the outline is enabled, the bounds
     * are drawn first.
     */

    public void draw(Canvas canvas, float left, float top) {
        // Makes sure the lazy bounds exist before the outline and the content are drawn.
        getBounds();
        if (context.showOutline) {
            // colors[5] is transparent, so while editing the outline is drawn with an invisible
            // paint.
            context.style.getGuidePaint().setColor(context.editing ? LayoutContext.colors[5] :
                LayoutContext.colors[0]);
            drawBounds(canvas, left, top, context.style.getGuidePaint());
        }

        drawContent(canvas, left, top);
        for (Map.Entry<LayoutBox, Point> entry : this.children.entrySet()) {
            LayoutBox child = entry.getKey();
            Point offset = entry.getValue();
            child.draw(canvas, left + offset.x, top + offset.y);
        }
    }

    /**
     * This method draws the bounds of this layout box.
     */

    public void drawBounds(Canvas canvas, float left, float top, Paint color) {
        Rect rect = getBounds();
        canvas.drawRect(left + rect.left, top + rect.top, left + rect.right, top + rect.bottom, color);
    }

    /**
     * Convert Rem units into System pixels System pixels = Rem pixels *
     * font.textSize * System scale factor
     */

    protected float toPixels(float Rem) {
        // With text size 20, 0.5 rem and an overall scale of 2, this gives 20 pixels.
        return context.style.getTextSize() * Rem * getScale();
    }

    /**
     * Find the LayoutBox of the given type at location (left, top), relative to
     * this box.
     */

    public <T extends LayoutBox> T findAt(int left, int top, Class<T> typeToFind) {
        Rect rect = new Rect();
        for (Map.Entry<LayoutBox, Point> entry : this.children.entrySet()) {
            LayoutBox child = entry.getKey();
            Point offset = entry.getValue();
            // A single Rect is reused for every child. It is reset to the child's bounds and then
            // shifted by the child's offset into this box's coordinates.
            rect.set(child.getBounds());
            rect.offset(offset.x, offset.y);
            if (rect.contains(left, top)) {
                // The point is made relative to the child by subtracting its offset before the
                // search recurses.
                T found = child.findAt(left - offset.x, top - offset.y, typeToFind);
                if ((typeToFind == null || typeToFind.isInstance(found)) && found != null) {
                    return found;
                }
            }
        }
        // This box is returned only when no child matched and the point lies inside this box's own
        // bounds.
        if (((typeToFind == null || typeToFind.isInstance(this)) && this.getBounds().contains(left, top))) {
            return (T) this;
        }
        return null;
    }

    /**
     * Return the offset of this LayoutBox from the top left of its outermost
     * ancestor.
     */

    public Point getOffset() {
        Point p = new Point(0, 0);
        LayoutBox child = this;
        LayoutBox parent;
        // The walk stops at the root, or at a parent that no longer maps this box as a child, such
        // as after clearChildren.
        while ((parent = child.parent) != null && parent.children.containsKey(child)) {
            Point offset = child.parent.children.get(child);
            p.offset(offset.x, offset.y);
            child = child.parent;
        }
        return p;
    }

    /**
     * Returns the scale factor for this box, which is the product of all of the
     * ancestors' scale. This gives the total size multiplier for this box. Note
     * that this includes the scale multiplier for this box and all of the
     * ancestors.
     */

    protected float getScale() {
        LayoutBox box = this;
        float result = scale;
        // Scales of 2, 0.5 and 1.5 along the chain give an overall scale of 1.5.
        while ((box = box.parent) != null) {
            result *= box.scale;
        }

        return result;
    }

    /**
     * Invalidates this layout box and all of the parents. Invalidating a layout
     * box causes the bounds computations to be performed when getBounds() is
     * called. Before that, the scale of this box is raised if the total scale
     * is below minScale.
     */

    final void invalidate() {
        if (minScale > 0 && getScale() < minScale) {
            // getScale() / scale is the product of the ancestors' scales, so the new scale makes
            // the overall scale exactly minScale. With ancestors at 0.25 and minScale 0.5, scale
            // becomes 2.
            scale = minScale / (getScale() / scale);
        }
        // Parent bounds depend on child bounds, so the cleared bounds propagate up to the root.
        bounds = null;
        if (parent != null) {
            parent.invalidate();
        }
    }

    /**
     * Forces a re-layout. The layout box tree is recursively invalidated.
     */

    final void refresh() {
        // Parents invalidate first, so their scale is already raised when each child checks its
        // own overall scale.
        invalidate();

        for (LayoutBox child : this.children.keySet()) {
            child.refresh();
        }
    }

    /**
     * return a List<LayoutBox> children sorted by left ascending, top
     * ascending.
     */

    final List<LayoutBox> getSortedChildren() {
        List<LayoutBox> siblings = new ArrayList<LayoutBox>();
        siblings.addAll(this.children.keySet());
        // Orders the boxes by their offsets, x first and then y. The lambda parameters are boxes,
        // not coordinates.
        Collections.sort(siblings, (left, right) -> {
            Point p1 = children.get(left);
            Point p2 = children.get(right);

            if (p1.x < p2.x) {
                return -1;
            }
            else if (p1.x > p2.x) {
                return 1;
            }
            else if (p1.y < p2.y) {
                return -1;
            }
            else if (p1.y > p2.y) {
                return 1;
            }
            else {
                return 0;
            }
        });

        return siblings;
    }

    boolean isRoot() {
        return parent == null;
    }

    LayoutBox(LayoutContext context) {

        this.context = context;

        children = new HashMap<LayoutBox, Point>();
    }

    /**
     * Save the bounds
     */

    protected void setBounds(Rect rect) {
        bounds = rect;

    }

    protected void clearChildren() {
        children.clear();
    }

    protected void drawContent(Canvas drawCanvas, float left, float top) {

    }

    /**
     * The method sets the scaling value and the minimum overall scaling for
     * this box and then refreshes this box and all of its descendants.
     */

    public void setScale(float factor, float minScale) {
        this.scale = factor;
        this.minScale = minScale;
        // The refresh applies the new factor and minimum to every descendant as well.
        refresh();
    }

    @Override
    public String toString() {
        return "";
    }
}
