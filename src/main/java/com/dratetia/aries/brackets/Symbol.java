/*
 * Draws one piece of text as a leaf box and sizes its hit bounds from the font metrics. The
 * constructor classifies the text once. clearChildren and draw both resize the shared symbol paint
 * by getScale() and then put it back to the base text size, so the two must agree on padding for
 * the glyph to fit its box. The static opener and closer arrays are what Bracket copies to decide
 * which side it draws on.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;

public class Symbol extends InteractiveBox {
    public enum SymbolKind { GENERIC, VARIABLE, BINARY_OPERATOR }
    public enum FontStyle {ITALIC, BOLD};
    private SymbolKind kind;
    private String text = "";
    private Paint paint;
    static final String[] openers = {"(", "[", "{"};
    protected static final String[] closers = {")", "]", "}"};
    private FontStyle style;

    public Symbol(LayoutContext context, String text, FontStyle style) {
        super(context);

        paint = context.style.getSymbolPaint();
        this.text = text;
        this.kind = SymbolKind.GENERIC;

        // Only an exact match against this list makes a binary operator. A single ASCII letter,
        // checked afterwards, becomes a variable, and anything else stays generic.
        String[] binaryOperators = {"+", "-", "*", "±", "=", "<", ">", "÷", "≠", "≈", "≤", "≥"};
        for (int i = 0; i < binaryOperators.length; i++) {
            if (binaryOperators[i].equals(text)) {
                kind = SymbolKind.BINARY_OPERATOR;
                break;
            }
        }
        if(text.matches("[a-zA-Z]")) {
            kind = SymbolKind.VARIABLE;
        }
        this.style = style;
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
        super.draw(canvas, x, y);
        // A null style leaves whatever typeface the shared paint last received.
        if(this.style != null) {
            if (this.style.equals(FontStyle.ITALIC)) {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            } else {
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
        }

        paint.setTextSize(context.style.getTextSize() * getScale());

        // Slight offset from the box origin
        canvas.drawText(text, x + toPixels(0.05f), y + (int) toPixels(0.07f), paint);
        paint.setTextSize(context.style.getTextSize());
    }

    @Override
    protected void clearChildren() {
        super.clearChildren();

        if (text != null) {
            // Use the properly scaled text size
            float scale = getScale();
            paint.setTextSize(context.style.getTextSize() * scale);

            Rect glyphBounds = new Rect();

            // Text is baseline aligned
            glyphBounds.left = 0;
            // The 0.05-unit padding is counted twice to match the x offset used in draw. A minus
            // sign is also in the operator list, so it gets both 0.2-unit widenings below.
            glyphBounds.right = (int) paint.measureText(text) + (int) (2 * toPixels(0.05f));
            // The ascent is negative, so the box reaches above the baseline at y = 0.
            glyphBounds.top = (int) (context.fontMetrics.ascent * scale);
            glyphBounds.bottom = (int) (context.fontMetrics.descent * scale) + (int) (2 * toPixels(0.07f));

            if(kind == SymbolKind.BINARY_OPERATOR) {
                glyphBounds.right += (int) toPixels(0.2f);
            }

            // Extra width for the minus sign
            if(text.equals("-")) {
                glyphBounds.right += (int) toPixels(0.2f);
            }

            BoundsBox glyphBox = new BoundsBox(context, glyphBounds);
            children.put(glyphBox, new Point(0, 0));

            paint.setTextSize(context.style.getTextSize());
        }
    }

    @Override
    public String toString() {
        return text;
    }

    public SymbolKind getKind() {
        return kind;
    }
}
