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
 * This box represents an integral symbol template, consisting of the
 * integral sign and contents of the integral.
 */
public class IntegralTemplate extends InteractiveBox {

  /** The contents of the integral. */
  private MathContainer body;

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
  private IntegralTemplate(LayoutContext context) {
    super(context);
    this.body = new MathContainer(context);
    body.parent = this;
  }

  /**
   * Any current selection becomes the integral body, and the cursor goes to the end of that body.
   */
  public static void create(LayoutContext context) {
    IntegralTemplate box = new IntegralTemplate(context);
    if (context.layoutHelper.hasSelection()) {
      box.body.children2.addAll(0, context.layoutHelper.getSelection());
    }
    context.layoutHelper.insertNode(box);
    context.layoutHelper.setPosition(box.body, box.body.children2.size());
  }

  @Override
  protected void drawContent(Canvas g, float x, float y) {
    super.drawContent(g, x, y);
    // The glyph scale must be set back after drawing, since the style paint is shared with other
    // boxes.
    context.style.applyScale(glyphWidth, glyphHeight);
    Rect symbolBounds = new Rect();
    context.style.getSymbolPaint().getTextBounds("\u222B", 0, 1, symbolBounds);
    // The glyph is shifted so its bottom lines up with the bottom of the body.
    g.drawText("\u222B", x, y + (body.getBounds().bottom - symbolBounds.bottom),
        context.style.getSymbolPaint());
    context.style.applyScale(1f, 1f);
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();
    Rect bodyBounds = body.getBounds();
    // Body height measured in base font sizes; a body of one base height gives 1.
    float deltaScale = bodyBounds.height() / context.style.getTextSize();
    // Width grows slowly with height and is capped at 1.2, e.g. deltaScale 1 gives 0.6 and
    // deltaScale 4 gives 1.2.
    glyphWidth = Math.min((deltaScale - 1f) * 0.2f + 0.6f, 1.2f);
    // The glyph stretches to 0.9 of the body height.
    glyphHeight = deltaScale * 0.9f;

    // Left symbol
    int symbolWidth =
        (int) (context.style.getSymbolPaint().measureText("\u222B") * glyphWidth);
    float symbolHeight = context.style.getTextSize() * glyphHeight;
    Rect symbolRect = new Rect(0, (int) (bodyBounds.centerY() - symbolHeight * 0.5f),
        symbolWidth, (int) (bodyBounds.centerY() + symbolHeight * 0.5f));
    RectBox integralSym = new RectBox(context, symbolRect);
    children.put(integralSym, new Point(0, 0));

    // Body
    children.put(body, new Point(symbolWidth + (int) toPixels(0.1f), 0));
  }

  @Override
  public boolean isSelectable() {
    // Only a non-empty integral is selectable; the cursor then moves to the end of the body.
    if (!body.isEmpty()) {
      context.layoutHelper.setPosition(body, body.children2.size());
      return true;
    }
    return false;
  }

  @Override
  public boolean acceptsInput(MathContainer cont) {
    // Leaving a non-empty body moves the cursor left; an empty body returns false.
    if (cont == body && !body.isEmpty()) {
      context.layoutHelper.moveCursor(KeySide.LEFT);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "\\int{" + body.toString() + "}";
  }

  @Override
  public MathContainer createCursor(KeySide dir) {
      // The body is the only container, so every direction enters it.
      return body;
  }

}
