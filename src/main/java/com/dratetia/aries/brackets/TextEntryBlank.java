/*
 * Builds an answer blank: one editable box drawn over an underline, fixed width while empty and as
 * wide as its content once filled. insertTextEntry inserts the blank at the cursor and puts the
 * cursor at the end of its box. The current, checked and correct flags pick both the underline
 * paint in drawContent and the command written by toString. clearChildren sets the scales and
 * blankWidth that drawContent reads, so layout has to run before drawing.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;

public class TextEntryBlank extends InteractiveBox {
    private MathContainer box;
    /**
     * current only matters while the box is empty; checked and correct only matter once it has
     * content.
     */
    private boolean current;
    private boolean checked;
    private boolean correct;
    private float textScale = 1f;
    private float lineScale = 1f;
    /**
     * Width of nine underscores measured with the text paint, times textScale.
     */
    int blankWidth;

    private TextEntryBlank(LayoutContext context, boolean checked, boolean current, boolean correct) {
        super(context);
        this.context = context;

        box = new MathContainer(context);
        box.parent = this;

        this.checked = checked;
        this.current = current;
        this.correct = correct;
    }

    public static void insertTextEntry(LayoutContext context, boolean checked, boolean current, boolean correct) {
        TextEntryBlank textEntryBlank = new TextEntryBlank(context, checked, current, correct);
        context.layoutHelper.insertNode(textEntryBlank);
        context.layoutHelper.setPosition(textEntryBlank.box, textEntryBlank.box.children2.size());
    }

    /**
     * Applies one stroke width to every paint passed, so the paints used for a line share its
     * thickness.
     */
    private void setStrokeWidths(float width, Paint... paints) {
        for (Paint paint : paints) {
            paint.setStrokeWidth(width);
        }
    }

    @Override
    protected void drawContent(Canvas canvas, float offsetX, float offsetY) {
        super.drawContent(canvas, offsetX, offsetY);
        context.style.applyScale(textScale, lineScale);
        Rect textBounds;
        Paint linePaint;

        // An empty blank draws a 3.5-wide line blankWidth long, in the select paint when current,
        // else the underline paint.
        if (box.isEmpty()) {
            textBounds = new Rect();
            if (current) {
                context.style.getSelectPaint().getTextBounds("_________", 0, 1, textBounds);
            } else {
                context.style.getUnderlinePaint().getTextBounds("_________", 0, 1, textBounds);
            }

            context.style.applyScale(1f, 1f);

            float lineY = box.getBounds().bottom + offsetY;
            setStrokeWidths(3.5f, context.style.getUnderlinePaint(), context.style.getSelectPaint());

            linePaint = (current) ? context.style.getSelectPaint() : context.style.getUnderlinePaint();

            canvas.drawLine(offsetX, lineY, offsetX + blankWidth, lineY, linePaint);
        } else {
            // A filled blank draws a 7-wide line as long as the box, in the correct or incorrect
            // paint when checked, else the underline paint.
            context.style.applyScale(1f, 1f);

            float lineY = box.getBounds().bottom + offsetY;
            setStrokeWidths(7f, context.style.getUnderlinePaint(), context.style.getCorrectPaint(), context.style.getIncorrectPaint());

            linePaint = context.style.getUnderlinePaint();
            if (checked) {
                linePaint = (correct) ? context.style.getCorrectPaint() : context.style.getIncorrectPaint();
            }

            canvas.drawLine(offsetX, lineY, offsetX + box.getBounds().width(), lineY, linePaint);
        }
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        Rect bounds = box.getBounds();

        // Same scale rule as the label divider: a box one text size tall gives lineScale 1 and
        // textScale 0.8, so blankWidth is 0.8 times the underscores' width.
        lineScale = bounds.height() / context.style.getTextSize();
        textScale = Math.min(0.8f + 0.2f * (lineScale - 1f), 1.2f);

        blankWidth = (int) (textScale * context.style.getTextPaint().measureText("_________"));

        float height = lineScale * context.style.getTextSize();
        int top = (int) (bounds.centerY() - 0.5f * height);
        int bottom = (int) (bounds.centerY() + 0.5f * height);
        Rect leftBounds = new Rect(0, top, blankWidth, bottom);

        // While empty, only a placeholder sized blankWidth wide and centred on the box is added,
        // and the box itself is not placed.
        if (box.isEmpty()) {
            children.put(new BoundsBox(context, leftBounds), new Point(0, 0));
        } else {
            float boxWidth = bounds.width();
            // For a filled blank, topBox is a placeholder 0.2 units narrower than the box, placed
            // at lineHeight minus 0.8 units.
            Rect myBounds = new Rect(0, -(int) toPixels(0.025f), (int) boxWidth - (int) toPixels(0.2f), (int) toPixels(0.3f));
            InteractiveBox topBox = new BoundsBox(context, myBounds);
            int mainHeightInt = (int) context.lineHeight;

            int rightMargin = (int) toPixels(0.4f);
            myBounds = new Rect(0, rightMargin, box.getBounds().left, box.getBounds().bottom);

            children.put(new BoundsBox(context, myBounds), new Point(0, 0));
            children.put(topBox, new Point(0, (int) (mainHeightInt - toPixels(0.8f))));
            // The box itself is added only when filled, raised by 0.05 units.
            children.put(box, new Point(0, (int) -toPixels(0.05f)));
        }
    }

    @Override
    public boolean isSelectable() {
        boolean consumed = false;

        // Moves the cursor left and reports true only when the box has content.
        if (!box.isEmpty()) {
            context.layoutHelper.moveCursor(KeySide.LEFT);
            consumed = true;
        }

        return consumed;
    }

    @Override
    public boolean acceptsInput(MathContainer mathContainer) {
        boolean consumed = false;

        // Input is consumed only for this blank's own box and only when it has content, by moving
        // the cursor left.
        if (mathContainer == box) {
            if (!box.isEmpty()) {
                context.layoutHelper.moveCursor(KeySide.LEFT);
                consumed = true;
            }
        }

        return consumed;
    }

    @Override
    public String toString() {
        // An empty blank writes the current command when current; a filled one writes the correct
        // or incorrect command when checked, e.g. "\\correcttextentryinteraction{5}". Other cases
        // keep the plain command.
        String contents = "\\textentryinteraction";
        if (box.isEmpty()) {
            if (current) {
                contents = "\\currenttextentryinteraction";
            }
        } else {
            if (checked) {
                contents = (correct) ? "\\correcttextentryinteraction" : "\\incorrecttextentryinteraction";
            }
        }

        contents += "{" + box.toString() + "}";

        return contents;
    }

    @Override
    public MathContainer createCursor(KeySide keySide) {
        // There is a single box, so the cursor enters it from either side.
        return box;
    }
}
