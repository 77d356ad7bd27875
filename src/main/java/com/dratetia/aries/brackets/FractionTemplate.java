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
 * This box represents a vertical fraction template, consisting of a
 * numerator and denominator with a horizontal bar between them.
 */
public class FractionTemplate extends InteractiveBox {

  /** The fraction's numerator. */
  private MathContainer numerator;

  /** The fraction's denominator. */
  private MathContainer denominator;

  /** The horizontal bar separating the numerator and denominator. */
  private RectBox bar;

  /**
   * Constructs a new fraction template. The new template is not automatically
   * inserted to the equation tree or selected. After invoking
   * constructor, use appropriate method in the {@link Cursor} class
   * to insert the template.
   *
   * @param context The current layout context.
   */
  private FractionTemplate(LayoutContext context) {
    this(context, new MathContainer(context), new MathContainer(context));
  }

  /**
   * Inserts an empty fraction at the cursor and puts the cursor at the start of the numerator; any
   * selection is left out of the new box.
   */
  public static void create(LayoutContext context) {
    FractionTemplate box = new FractionTemplate(context);
    context.layoutHelper.insertNode(box);
    context.layoutHelper.setPosition(box.numerator, 0);
  }

  /**
   * Constructs a new fraction template. The new template is not automatically
   * inserted to the equation tree or selected. After invoking
   * constructor, use appropriate method in the {@link Cursor} class
   * to insert the template.
   *
   * @param context The current layout context.
   * @param num The initial value of the numerator.
   * @param denom The initial value of the denominator.
   */
  private FractionTemplate(LayoutContext context, MathContainer num, MathContainer denom) {
    super(context);
    // Parent links are set before the containers are stored, so cursor moves inside either part
    // can climb back to this template.
    num.parent = this;
    denom.parent = this;
    numerator = num;
    denominator = denom;
    // Both parts draw smaller than the surrounding line; the same scale is used for numerator and
    // denominator so they look alike.
    numerator.setScale(0.8f, 0.5f);
    denominator.setScale(0.8f, 0.5f);
  }

  @Override
  protected void drawContent(Canvas g, float x, float y) {
    super.drawContent(g, x, y);
    // The bar's offset is only known after clearChildren has run; drawing before layout finds no
    // bar entry here.
    Point barPos = children.get(bar);
    // The line is inset 0.08 units at each end, so it is slightly shorter than the bar box, which
    // spans the full template width.
    g.drawLine(x + toPixels(0.08f), y + barPos.y, x + bar.getBounds().width() - toPixels(0.08f),
        y + barPos.y, context.style.getFrameStrokePaint());
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();
    Rect numRect = numerator.getBounds();
    Rect denomRect = denominator.getBounds();
    // The bar sits one line height down from the box origin; the value is cut to whole pixels.
    float centerHeight = (int) context.lineHeight;  // Center point
    // The wider part plus 0.4 units of padding, e.g. widths 30 and 50 with 0.4 units = 8 px give
    // 58.
    float maxWidth = Math.max(numRect.width(), denomRect.width()) + toPixels(0.4f);

    // Bar
    Rect barRect =
        new Rect(0, -(int) toPixels(0.025f), (int) maxWidth, (int) toPixels(0.025f));
    this.bar = new RectBox(context, barRect);
    // A new bar box is built on every layout, so the entry looked up in drawContent always matches
    // the latest layout.
    children.put(bar, new Point(0, (int) centerHeight));

    // Numerator
    Point numPos = new Point((int) (maxWidth * 0.5f - numRect.width() * 0.5f), (int)
        (centerHeight - toPixels(0.1f) - numRect.bottom));
    children.put(numerator, numPos);

    // Denominator
    Point denomPos = new Point((int) (maxWidth * 0.5f - denomRect.width() * 0.5f), (int)
        (centerHeight + toPixels(0.1f) - denomRect.top));
    children.put(denominator, denomPos);
  }

  @Override
  public boolean isSelectable() {
    // An empty fraction cannot be selected; with content the cursor only steps left and the box
    // itself stays unselected.
    if (!hasContent()) {
      return false;
    } else {
      // Do not select box, only move the cursor left.
      context.layoutHelper.moveCursor(KeySide.LEFT);
      return true;
    }
  }

  @Override
  public boolean acceptsInput(MathContainer cont) {
    // Input arriving in the denominator sends the cursor to the end of the numerator.
    if (cont == denominator) {
      context.layoutHelper.setPosition(numerator, numerator.children2.size());
    } else if (cont == numerator && !denominator.isEmpty()) {
      context.layoutHelper.moveCursor(KeySide.LEFT);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "\\frac{" + numerator.toString() + "}{" + denominator.toString() + "}";
  }

  @Override
  public MathContainer createCursor(KeySide dir) {
    switch (dir) {
      case LEFT:
        // Entering from the left lands in the numerator, from the right in the denominator.
        return numerator;
      case RIGHT:
        return denominator;
      default:
        return null;
    }
  }

  @Override
  public MathContainer moveCursor(MathContainer cont, KeySide dir) {
    // Only numerator to denominator and back are valid steps; null means the cursor leaves the
    // template.
    if (cont == numerator && dir == KeySide.RIGHT) {
      return denominator;
    } else if (cont == denominator && dir == KeySide.LEFT) {
      return numerator;
    }
    return null;
  }

  public boolean hasContent() {
    return !(numerator.isEmpty() && denominator.isEmpty());
  }

}
