/*
 * Builds a fraction with a prefix container at its left, all three containers scaled by 0.8 and
 * 0.5. create fills the prefix from the selection, or from an operator search back to the cursor,
 * and then places the cursor. clearChildren lays out the bar, prefix, numerator and denominator
 * around the line height, and drawContent strokes the bar only over the fraction part. Cursor
 * moves step prefix, numerator, denominator and back, while acceptsInput steps backward through
 * the same containers.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import com.dratetia.aries.keyside.KeySide;
import com.dratetia.aries.editor.layout.Cursor;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;

/**
 * This box represents a vertical fraction template, with one
 * child to the left (like subscript and superscript).
 */
public class PrefixFractionTemplate extends InteractiveBox {

  /** The horizontal bar separating the numerator and denominator. */
  private RectBox bar;

  /** The prefix. */
  private MathContainer prefix;

  /** The fraction's numerator. */
  private MathContainer numerator;

  /** The fraction's denominator. */
  private MathContainer denominator;


  /**
   * Constructs a new fraction template. The new template is not automatically
   * inserted to the equation tree or selected. After invoking
   * constructor, use appropriate method in the {@link Cursor} class
   * to insert the template.
   *
   * @param context The current layout context.
   */
  private PrefixFractionTemplate(LayoutContext context) {
    super(context);
    this.prefix = new MathContainer(context);
    this.numerator = new MathContainer(context);
    this.denominator = new MathContainer(context);
    prefix.parent = this;
    numerator.parent = this;
    denominator.parent = this;
    prefix.setScale(0.8f, 0.5f);
    numerator.setScale(0.8f, 0.5f);
    denominator.setScale(0.8f, 0.5f);
  }

  public static void create(LayoutContext context) {
    PrefixFractionTemplate box = new PrefixFractionTemplate(context);

    if (!context.layoutHelper.hasSelection()) {
      // Without a selection, select from the found position up to the cursor.
      int funcStart = context.layoutHelper.findOperator(-1);
      int endOffset = context.layoutHelper.offset;
      if (funcStart != -1) {
        context.layoutHelper.setSelection(context.layoutHelper.container, funcStart, endOffset);
      }
    }
    boolean toPrefix = true;
    // The emptiness check keeps an empty selection from setting toPrefix false, which would put
    // the cursor in the numerator while the prefix stays empty.
    if (context.layoutHelper.hasSelection()
        && !context.layoutHelper.getSelection().isEmpty()) {
      box.prefix.children2.addAll(0, context.layoutHelper.getSelection());
      toPrefix = false;
    }

    context.layoutHelper.insertNode(box);
    context.layoutHelper.setPosition(toPrefix ? box.prefix : box.numerator, 0);
  }

  @Override
  protected void drawContent(Canvas g, float x, float y) {
    super.drawContent(g, x, y);
    // bar is assigned only in clearChildren, so drawing relies on a layout pass having run first;
    // the line starts after the prefix width, so it covers only the fraction.
    Point barPos = children.get(bar);
    g.drawLine(x + prefix.getBounds().width() + toPixels(0.1f),
        y + barPos.y, x + bar.getBounds().width() - toPixels(0.1f), y + barPos.y,
        context.style.getFrameStrokePaint());
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();
    Rect preRect = prefix.getBounds();
    Rect numRect = numerator.getBounds();
    Rect denomRect = denominator.getBounds();
    float centerHeight = (int) context.lineHeight;        // Center point
    // Both parts center within maxWidth. With a 30 px numerator, a 50 px denominator and
    // toPixels(0.4f) of 20 px, maxWidth is 70. The numerator x is then 35 - 15 plus the prefix
    // width, and the denominator x is 35 - 25 plus the prefix width.
    float maxWidth = Math.max(numRect.width(), denomRect.width()) + toPixels(0.4f);

    // Bar
    Rect barRect =
        new Rect(0, -(int) toPixels(0.025f), (int) maxWidth + preRect.width(),
            (int) toPixels(0.025f));
    this.bar = new RectBox(context, barRect);
    children.put(bar, new Point(0, (int) centerHeight));

    // Prefix
    children.put(prefix, new Point(0, 0));

    // Numerator
    Point numPos = new Point((int) (maxWidth * 0.5f - numRect.width() * 0.5f)
        + preRect.width(),
        (int) (centerHeight - toPixels(0.1f) - numRect.bottom));
    // Subtracting numRect.bottom puts the numerator's lowest point toPixels(0.1f) above the bar;
    // the denominator mirrors this below the bar, using its top.
    children.put(numerator, numPos);

    // Denominator
    Point denomPos = new Point((int) (maxWidth * 0.5f - denomRect.width() * 0.5f)
        + preRect.width(),
        (int) (centerHeight + toPixels(0.1f) - denomRect.top));
    children.put(denominator, denomPos);
  }

  @Override
  public boolean isSelectable() {
    if (!hasContent()) {
      return false;
    } else {
      // Do not select box, only move the cursor to denominator.
      context.layoutHelper.setPosition(denominator, denominator.children2.size());
      return true;
    }
  }

  @Override
  public boolean acceptsInput(MathContainer cont) {
    // Backward input steps from denominator to numerator to prefix, each time to the container's
    // end. From the prefix the cursor leaves only if some container has content; otherwise false
    // is returned.
    if (cont == denominator) {
      context.layoutHelper.setPosition(numerator, numerator.children2.size());
    } else if (cont == numerator) {
      context.layoutHelper.setPosition(prefix, prefix.children2.size());
    } else if (cont == prefix && (!(prefix.isEmpty() && numerator.isEmpty() && denominator.isEmpty()))) {
      context.layoutHelper.moveCursor(KeySide.LEFT);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // The prefix gets its own braces ahead of the \frac output, so an empty prefix still yields a
    // brace pair.
    return "{" + prefix.toString() + "}" + "\\frac{" + numerator.toString() + "}{"
        + denominator.toString() + "}";
  }

  @Override
  public MathContainer createCursor(KeySide dir) {
    switch (dir) {
      case LEFT:
        return prefix;
      case RIGHT:
        return denominator;
      default:
        return null;
    }
  }

  @Override
  public MathContainer moveCursor(MathContainer cont, KeySide dir) {
    // Any pair not matched below, such as prefix going left or denominator going right, returns
    // null.
    MathContainer cursorBox = null;
    if (cont == numerator && dir == KeySide.LEFT) {
      cursorBox = prefix;
    }
    if (cont == numerator && dir == KeySide.RIGHT) {
      cursorBox = denominator;
    }
    if (cont == denominator && dir == KeySide.LEFT) {
      cursorBox = numerator;
    }
    if (cont == prefix && dir == KeySide.RIGHT) {
      cursorBox = numerator;
    }
    return cursorBox;
  }

  public boolean hasContent() {
    return !(prefix.isEmpty() && numerator.isEmpty() && denominator.isEmpty());
  }

}
