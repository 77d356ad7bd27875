/*
 * Draws a fixed string as a leaf box. clearChildren measures the string at the box's current scale
 * and adds one RectBox child, whose bounds give the box its size. draw paints the string at that
 * same scale, offset by the same small left margin.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;

/**
 * A simple interactive box that draws a fixed text and sizes itself
 * to fit that text.
 */
public class BlankTemplate extends InteractiveBox {

  /** The contents of the blank. */
  private String text = "Blank1";

  public BlankTemplate(LayoutContext context, String text) {
    super(context);
    this.text = text;
  }

  @Override
  public void draw(Canvas g, float x, float y) {
    super.draw(g, x, y);
    // The text paint is shared through the style, so its size is scaled here and restored
    // afterwards; otherwise later text would draw at this box's scale.
    context.style.getTextPaint().setTextSize(context.style.getTextSize() * getScale());
    if (text != null) {
      g.drawText(text, x + toPixels(0.05f), y, context.style.getTextPaint());
    }
    context.style.getTextPaint().setTextSize(context.style.getTextSize());
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();
    if (text != null) {
      float scale = getScale();
      context.style.getTextPaint().setTextSize(context.style.getTextSize() * scale);
      // Content box
      Rect textRect = new Rect();
      textRect.left = 0;
      textRect.right = (int) context.style.getTextPaint().measureText(text)
          + (int) toPixels(0.05f);
      // Top and bottom are measured from a baseline at zero and scaled like the text, with a small
      // gap added below the descent.
      textRect.top = (int) (context.fontMetrics.ascent * scale);
      textRect.bottom = (int) (context.fontMetrics.descent * scale)
          + (int) toPixels(0.07f);
      RectBox textBox = new RectBox(context, textRect);
      children.put(textBox, new Point(0, 0));

      context.style.getTextPaint().setTextSize(context.style.getTextSize());
    }
  }

  @Override
  public String toString() {
    return "";
  }

}
