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
 * This box represents an integral symbol template with limits, consisting
 * of the integral sign, the limits and contents of the integral.
 */
public class IntegralLimitsTemplate extends InteractiveBox {

  /** The internal part of the integral. */
  private MathContainer body;

  /** The lower limit of the integral. */
  private MathContainer lowerLimit;

  /** The upper limit of the integral. */
  private MathContainer upperLimit;

  /** Relative scaling of the glyph size. */
  private float glyphWidth = 1f, glyphHeight = 1f;


  /**
   * Constructs a new integral template. The new template is not
   * automatically inserted to the equation tree or selected.
   * After invoking constructor, use appropriate method in the
   * {@link Cursor} class to insert the template.
   *
   * @param context The current layout context.
   */
  private IntegralLimitsTemplate(LayoutContext context) {
    super(context);
    this.body = new MathContainer(context);
    this.upperLimit = new MathContainer(context);
    this.lowerLimit = new MathContainer(context);
    body.parent = this;
    upperLimit.parent = this;
    lowerLimit.parent = this;
    // Both limits draw smaller than the body.
    lowerLimit.setScale(0.8f, 0.5f);
    upperLimit.setScale(0.8f, 0.5f);
  }

  /**
   * New integrals start with the cursor in the lower limit, and any selection is left out.
   */
  public static void create(LayoutContext context) {
    IntegralLimitsTemplate box = new IntegralLimitsTemplate(context);
    context.layoutHelper.insertNode(box);
    context.layoutHelper.setPosition(box.lowerLimit, 0);
  }

  @Override
  protected void drawContent(Canvas g, float x, float y) {
    super.drawContent(g, x, y);
    context.style.applyScale(glyphWidth, glyphHeight);
    Rect symbolBounds = new Rect();
    context.style.getSymbolPaint().getTextBounds("\u222B", 0, 1, symbolBounds);
    // Same baseline as the plain integral, pushed 0.3 units lower to leave room for the limits.
    g.drawText("\u222B", x, y + (body.getBounds().bottom - symbolBounds.bottom
        + (int) toPixels(0.3f)), context.style.getSymbolPaint());
    context.style.applyScale(1f, 1f);
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();
    Rect bodyBounds = body.getBounds();
    float deltaScale = bodyBounds.height() / context.style.getTextSize();
    glyphWidth = Math.min((deltaScale - 1f) * 0.2f + 0.6f, 1.2f);
    // The sign is stretched to 1.5 times the body height so it spans both limits.
    glyphHeight = deltaScale * 1.5f;

    // Left symbol
    int symbolWidth =
        (int) (context.style.getSymbolPaint().measureText("\u222B") * glyphWidth);
    float symbolHeight = context.style.getTextSize() * glyphHeight;
    Rect symbolRect = new Rect(0, (int) (bodyBounds.centerY() - symbolHeight * 0.5f),
        symbolWidth, (int) (bodyBounds.centerY() + symbolHeight * 0.5f));
    RectBox integralSym = new RectBox(context, symbolRect);
    children.put(integralSym, new Point(0, 0));

    // Body
    int limitWidth = Math.max(upperLimit.getBounds().right,
        lowerLimit.getBounds().right);
    // The body starts after the sign and the wider of the two limits.
    children.put(body, new Point(limitWidth + symbolWidth, 0));

    // Upper limit
    Rect upperRect = upperLimit.getBounds();
    // A limit taller than a third of the body would clash with it, so it is instead placed one
    // third of its own height below the body's top edge.
    if (upperRect.height() * 3 > bodyBounds.height()) {
      // Place the limit one third from top.
      float upper = bodyBounds.top + upperRect.height() / 3f;
      children.put(upperLimit, new Point(symbolWidth, (int) upper - upperRect.bottom));
    } else {
      // A short limit is aligned with its top on the top of the body.
      children.put(upperLimit, new Point(symbolWidth, bodyBounds.top - upperRect.top));
    }

    // Lower limit
    Rect lowerRect = lowerLimit.getBounds();
    // The lower limit follows the same rule, measured from the body's bottom, with 0.1 units of
    // extra drop.
    if (lowerRect.height() * 3 > bodyBounds.height()) {
      // Place the limit one third from bottom.
      float lower = bodyBounds.bottom - lowerRect.height() / 3f;
      children.put(lowerLimit, new Point(symbolWidth, (int) lower - lowerRect.top
          + (int) toPixels(0.1f)));
    } else {
      children.put(lowerLimit, new Point(symbolWidth, bodyBounds.bottom - lowerRect.bottom));
    }
  }

  @Override
  public boolean isSelectable() {
    if (hasContent()) {
      context.layoutHelper.setPosition(body, body.children2.size());
      return true;
    } else {
      return false;
    }
  }

  @Override
  public boolean acceptsInput(MathContainer cont) {
    // Input arriving in the body, lower limit or upper limit moves the cursor to the end of the
    // next container back: upper limit, then lower limit, then out.
    if (cont == body) {
      context.layoutHelper.setPosition(upperLimit, upperLimit.children2.size());
    } else if (cont == upperLimit) {
      context.layoutHelper.setPosition(lowerLimit, lowerLimit.children2.size());
    } else if (cont == lowerLimit && (!(upperLimit.isEmpty() && body.isEmpty()
        && lowerLimit.isEmpty()))) {
      context.layoutHelper.moveCursor(KeySide.LEFT);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    String limitsString;
    // Written in the form \int_{lower}{upper}{body}.
    limitsString = "\\int_{" + lowerLimit.toString() + "}";
    limitsString += "{" + upperLimit.toString() + "}";
    return limitsString + "{" + body.toString() + "}";
  }

  @Override
  public MathContainer createCursor(KeySide dir) {
    // Entering from the left lands in the lower limit; from any other side, in the body.
    if (dir == KeySide.LEFT) {
      return lowerLimit;
    } else {
      return body;
    }
  }

  @Override
  public MathContainer moveCursor(MathContainer cont, KeySide dir) {
    // The cursor order is lower limit, upper limit, body.
    if (cont == upperLimit && dir == KeySide.RIGHT) {
      return body;
    } else if (cont == lowerLimit && dir == KeySide.RIGHT) {
      return upperLimit;
    } else if (cont == upperLimit && dir == KeySide.LEFT) {
      return lowerLimit;
    } else if (cont == body && dir == KeySide.LEFT) {
      return upperLimit;
    }
    return null;
  }

  public boolean hasContent() {
    return !(upperLimit.isEmpty() && body.isEmpty() && lowerLimit.isEmpty());
  }

}
