/*
 * Builds an editable node that draws a text label beside a main expression, with a line under
 * both, and an optional side box to the left of the label. insertLabel creates the node, copies
 * any selection into the main box, inserts the node at the cursor and puts the cursor at the end
 * of the side box when there is one, otherwise at the end of the main box. clearChildren computes
 * the scales, label width and label offset that drawContent later reads, so layout has to run
 * before drawing. The cursor methods move between the side and main boxes, and toString writes a
 * command chosen by the label followed by one braced group per box.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;

public class LabeledDivider extends InteractiveBox {
    private MathContainer mainBox;
    /**
     * When false, the side box still exists but is never added to children or written by toString,
     * and the cursor is never routed into it.
     */
    private boolean hasSideBox;
    private MathContainer sideBox;
    private String label = "";
    /**
     * Both scales are recomputed in clearChildren from the main box height; drawContent applies
     * them only while drawing the label.
     */
    private float textScale = 1f;
    private float lineScale = 1f;
    /**
     * labelWidth is the label's measured width times textScale; labelOffset is the label's x
     * position, 0 without a side box.
     */
    private int labelWidth;
    private int labelOffset;

    private LabeledDivider(LayoutContext context, boolean hasSideBox, String label) {
        super(context);

        mainBox = new MathContainer(context);
        sideBox = new MathContainer(context);

        // Each box points back to this node as its parent, which is what code reading
        // container.parent uses to find the enclosing node.
        mainBox.parent = this;
        sideBox.parent = this;

        this.hasSideBox = hasSideBox;
        this.label = label;
    }

    public static void insertLabel(LayoutContext context, boolean hasSideBox, String label) {
        LabeledDivider labeledDivider = new LabeledDivider(context, hasSideBox, label);

        // The selected nodes are copied to the front of the main box before the node is inserted,
        // so the divider wraps them.
        if (context.layoutHelper.hasSelection()) {
            // Copy selected range into argument
            labeledDivider.mainBox.children2.addAll(0, context.layoutHelper.getSelection());
        }

        context.layoutHelper.insertNode(labeledDivider);

        // Typing continues in the side box when there is one, otherwise after any copied content
        // in the main box.
        MathContainer container = (hasSideBox) ? labeledDivider.sideBox : labeledDivider.mainBox;
        context.layoutHelper.setPosition(container, container.children2.size());
    }

    @Override
    protected void drawContent(Canvas canvas, float offsetX, float offsetY) {
        super.drawContent(canvas, offsetX, offsetY);
        context.style.applyScale(textScale, lineScale);

        Rect textBounds = new Rect();
        context.style.getTextPaint().getTextBounds(label, 0, 1, textBounds);

        float lineY = mainBox.getBounds().bottom;

        canvas.drawText(label, offsetX + labelOffset + (int) toPixels(0.1f), offsetY + lineY - (int) toPixels(0.1f),
                context.style.getTextPaint());

        // The scale goes back to 1 before the line is drawn, so the frame stroke is not drawn with
        // the label's scale.
        context.style.applyScale(1f, 1f);

        canvas.drawLine(offsetX + labelOffset + (int) toPixels(0.2f), offsetY + lineY + (int) toPixels(0.1f),
                offsetX + labelOffset + labelWidth + mainBox.getBounds().width() + toPixels(0.2f), offsetY + lineY + (int) toPixels(0.1f),
                context.style.getFrameStrokePaint());
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect bounds = mainBox.getBounds();

        // For a main box twice the text size tall, lineScale is 2 and textScale is 0.8 + 0.2 * 1 =
        // 1.0; a single-height box gives 0.8, and the min caps textScale at 1.2 once lineScale
        // reaches 3.
        lineScale = bounds.height() / context.style.getTextSize();
        textScale = Math.min(0.8f + 0.2f * (lineScale - 1f), 1.2f);
        labelWidth = (int) (textScale * context.style.getTextPaint().measureText(label));

        // leftBounds reserves the label's area, lineScale text sizes tall and centred vertically
        // on the main box.
        float height = lineScale * context.style.getTextSize();
        int top = (int) (bounds.centerY() - 0.5f * height);
        int bottom = (int) (bounds.centerY() + 0.5f * height);
        Rect leftBounds = new Rect(0, top, labelWidth, bottom);


        if (hasSideBox) {
            // The label is centred on the side box's right edge: with a side box 100 wide and a
            // label 40 wide, labelOffset is 100 - 20 = 80, so the label spans 80 to 120.
            labelOffset = (int) (sideBox.getBounds().width() - 0.5f * labelWidth);
            leftBounds.offset(labelOffset, 0);

            children.put(sideBox, new Point(0, (int) toPixels(0.1f)));
        } else {
            labelOffset = 0;
        }

        // This placeholder spans from 0.1 units above the main box top across the main box, the
        // label and 0.4 units of margin, matching the line's horizontal reach.
        Rect adjustBounds = new Rect(0, (int) (bounds.top - toPixels(0.1f)),
                bounds.width() + (int) toPixels(0.4f) + labelWidth, (int) toPixels(0.1f));

        children.put(new BoundsBox(context, adjustBounds), new Point(0, 0));

        children.put(new BoundsBox(context, leftBounds), new Point(0, 0));
        // The main box starts 0.1 units past the label's right end and sits 0.1 units lower, the
        // same drop given to the side box.
        children.put(mainBox, new Point(labelOffset + labelWidth + (int) toPixels(0.1f), (int) toPixels(0.1f)));
    }

    @Override
    public boolean isSelectable() {
        boolean consumed = false;

        // Moves the cursor left and reports true when either box has content; with both boxes
        // empty it returns false.
        if (hasUnfilledBox()) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
            consumed = true;
        }

        return consumed;
    }

    @Override
    public boolean acceptsInput(MathContainer mathContainer) {
        boolean consumed = false;

        // From the main box, a side box always takes the cursor at its end; without one, the
        // cursor moves left only when the main box has content. From any other container, it moves
        // left when either box has content.
        if (mathContainer == mainBox) {
            if (hasSideBox) {
                context.layoutHelper.setPosition(sideBox, sideBox.children2.size());
                consumed = true;
            } else if (!mainBox.isEmpty()) {
                context.layoutHelper.moveCursor(KeySide.LEFT);
                consumed = true;
            }
        } else if (hasUnfilledBox()) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
            consumed = true;
        }

        return consumed;
    }

    @Override
    public String toString() {
        String contents = "";

        // Only the labels "|" and "/" map to a command; any other label writes just the braced
        // groups.
        if (label.equals("|")) {
            contents = "\\syndiv";
        } else if (label.equals("/")) {
            contents = "\\cis";
        }

        if (hasSideBox) {
            contents += "{" + sideBox.toString() + "}";
        }

        contents += "{" + mainBox.toString() + "}";

        return contents;
    }

    @Override
    public MathContainer createCursor(KeySide keySide) {
        // Entering from the right lands in the main box; from the left it lands in the side box
        // when there is one.
        return (keySide == KeySide.RIGHT) ? mainBox : (hasSideBox)? sideBox : mainBox;
    }

    @Override
    public MathContainer moveCursor(MathContainer mathContainer, KeySide keySide) {
        // Left from the main box goes to the side box, and right from the side box goes to the
        // main box; every other case returns null.
        MathContainer container = null;

        if ((mathContainer == mainBox) && (keySide == KeySide.LEFT) && hasSideBox) {
            container = sideBox;

        } else if (mathContainer == sideBox && (keySide == KeySide.RIGHT) ) {
            container = mainBox;
        }
        return container;
    }

    /**
     * True when either box has content; the side box is checked even when hasSideBox is false.
     */
    public boolean hasUnfilledBox() {
        return !mainBox.isEmpty() || !sideBox.isEmpty();
    }
}
