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
 * This box represents a long division symbol template.
 */
public class LongDivisionTemplate extends InteractiveBox {

  /** The body of the division box. */
  private MathContainer body;

  /** Whether the division shows a divisor. */
  private boolean hasDivisor;
  /** The divisor of the division. */
  private MathContainer divisor;

  /** Relative scaling of the glyph size. */
  private float glyphWidth = 1f, glyphHeight = 1f;

  /** The width of the ")" sign. For drawing the overbar correctly. */
  private int parenWidth;
  /** Horizontal offset of the ")" sign, taken by the divisor. */
  private int leftOffset;


  /**
   * Constructs a new long division template. The new template is not
   * automatically inserted to the equation tree or selected.
   * After invoking constructor, use appropriate method in the
   * {@link Cursor} class to insert the template.
   *
   * @param context The current layout context.
   */
  private LongDivisionTemplate(LayoutContext context,
      boolean hasDivisor) {
    super(context);
    this.body = new MathContainer(context);
    this.divisor = new MathContainer(context);
    body.parent = this;
    divisor.parent = this;
    // When hasDivisor is false, the divisor container is still created but never laid out or
    // entered.
    this.hasDivisor = hasDivisor;
  }

  /**
   * Creates a new long division box.
   *
   * @param context The current layout context.
   */
  public static void create(LayoutContext context, boolean hasDivisor) {
    LongDivisionTemplate box = new LongDivisionTemplate(context, hasDivisor);
    if (context.layoutHelper.hasSelection()) {
      box.body.children2.addAll(0, context.layoutHelper.getSelection());
    }
    context.layoutHelper.insertNode(box);
    // The cursor goes to the end of the divisor if there is one, otherwise to the end of the body.
    context.layoutHelper.setPosition(hasDivisor ? box.divisor : box.body,
        hasDivisor ? box.divisor.children2.size() : box.body.children2.size());
  }

  @Override
  protected void drawContent(Canvas g, float x, float y) {
    super.drawContent(g, x, y);
    context.style.applyScale(glyphWidth, glyphHeight);
    Rect symbolBounds = new Rect();
    context.style.getSymbolPaint().getTextBounds(")", 0, 1, symbolBounds);
    float baseline = body.getBounds().bottom - symbolBounds.bottom;
    // The ')' is drawn shifted half its width to the right of where its box starts.
    g.drawText(")", x + leftOffset + parenWidth * 0.5f, y + baseline,
        context.style.getSymbolPaint());
    context.style.applyScale(1f, 1f);
    // The overbar runs along the top of the body and stretches across the ')' and the body, plus
    // 0.2 units.
    baseline = y + body.getBounds().top;

    g.drawLine(x + leftOffset + (int) toPixels(0.2f), baseline, x + leftOffset + parenWidth
        + body.getBounds().width() + toPixels(0.2f), baseline, context.style.getFrameStrokePaint());
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();
    Rect bodyBounds = body.getBounds();
    float deltaScale = bodyBounds.height() / context.style.getTextSize();
    // Same width rule as the integral, but starting from 0.8, e.g. deltaScale 1 gives 0.8 and
    // deltaScale 3 gives 1.2.
    glyphWidth = Math.min((deltaScale - 1f) * 0.2f + 0.8f, 1.2f);
    glyphHeight = deltaScale;

    // ')' sign
    parenWidth = (int) (context.style.getSymbolPaint().measureText(")") * glyphWidth);
    float symbolHeight = context.style.getTextSize() * glyphHeight;
    Rect parenRect = new Rect(0, (int) (bodyBounds.centerY() - symbolHeight * 0.5f),
        parenWidth, (int) (bodyBounds.centerY() + symbolHeight * 0.5f));

    // Divisor
    if (hasDivisor) {
      Rect divRect = divisor.getBounds();
      // The ')' moves right by the divisor width less half its own width, so it overlaps the end
      // of the divisor a little.
      leftOffset = (int) (divRect.width() - parenWidth * 0.5f);
      parenRect.offset(leftOffset, 0);
      children.put(divisor, new Point(0, (int) toPixels(0.1f)));
    } else {
      leftOffset = 0;
    }

    // Body
    Rect rect = new Rect(0, (int) (bodyBounds.top - toPixels(0.1f)), bodyBounds.width()
        + (int) toPixels(0.4f)
        + parenWidth, (int) toPixels(0.1f));
    RectBox rectBox = new RectBox(context, rect);
    children.put(rectBox, new Point(0, 0));
    RectBox parRect = new RectBox(context, parenRect);
    children.put(parRect, new Point(0, 0));
    children.put(body, new Point(parenWidth + leftOffset + (int) toPixels(0.1f),
        (int) toPixels(0.1f)));
  }

  @Override
  public boolean isSelectable() {
    if (!hasContent()) {
      return false;
    }
    context.layoutHelper.moveCursor(KeySide.LEFT);
    return true;
  }

  @Override
  public boolean acceptsInput(MathContainer cont) {
    // With a divisor, input arriving in the body moves to the end of the divisor; without one, it
    // moves left unless the body is empty.
    if (cont == body) {
      if (hasDivisor) {
        context.layoutHelper.setPosition(divisor, divisor.children2.size());
      } else if (!body.isEmpty()) {
        context.layoutHelper.moveCursor(KeySide.LEFT);
      } else {
        return false;
      }
    } else if (divisor.isEmpty() && body.isEmpty()) {
      return false;
    } else {
      context.layoutHelper.moveCursor(KeySide.LEFT);
    }
    return true;
  }

  @Override
  public String toString() {
    // Written as \ldiv{divisor}{body}, or \ldiv{body} when there is no divisor.
    String divString = hasDivisor ? "\\" + "ldiv{" + divisor.toString() + "}" : "\\" + "ldiv";
    return divString + "{" + body.toString() + "}";
  }

  @Override
  public MathContainer createCursor(KeySide dir) {
    if (dir == KeySide.RIGHT) {
      return body;
    } else {
      return hasDivisor ? divisor : body;
    }
  }

  @Override
  public MathContainer moveCursor(MathContainer cont, KeySide dir) {
    // Stepping left from the body only reaches the divisor when hasDivisor is true.
    if (cont == body && dir == KeySide.LEFT && hasDivisor) {
      return divisor;
    } else if (cont == divisor && dir == KeySide.RIGHT) {
      return body;
    }
    return null;
  }

  public boolean hasContent() {
    return !(body.isEmpty() && divisor.isEmpty());
  }

}
