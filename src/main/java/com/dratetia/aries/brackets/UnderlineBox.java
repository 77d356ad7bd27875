package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

public class UnderlineBox extends InteractiveBox {
  public enum LineStyle {
    UNDER_LINE(-29),
    DOUBLE_UNDER_LINE(-30);

    LineStyle(int value) { }
  }

  private MathContainer content;

  /**
   * The same context the superclass receives; drawing and cursor calls here go through this
   * reference.
   */
  private LayoutContext context2;

  private UnderlineBox.LineStyle style;

  private UnderlineBox(LayoutContext context, UnderlineBox.LineStyle style) {
    super(context);

    this.context2 = context;
    this.style = style;

    this.content = new MathContainer(context);
    this.content.parent = this;
  }

  public static void wrap(LayoutContext context, UnderlineBox.LineStyle style) {
    UnderlineBox box = new UnderlineBox(context, style);
    if (!context.layoutHelper.hasSelection()) {
      int operatorIndex = context.layoutHelper.findOperator(-1);
      int offset = context.layoutHelper.offset;

      // Without a selection, underline the character before the cursor
      int start = offset > 0 ? offset - 1 : operatorIndex;
      // Example: with the cursor at offset 3 the node at index 2 is selected; at offset 0 the
      // range starts at the index from findOperator instead.
      context.layoutHelper.setSelection(context.layoutHelper.container, start, context.layoutHelper.offset);
    }

    // Selected nodes are copied to the front of the content only when the selection is non-empty.
    if (context.layoutHelper.hasSelection() && !context.layoutHelper.getSelection().isEmpty()) {
      box.content.children2.addAll(0, context.layoutHelper.getSelection());
    }
    context.layoutHelper.insertNode(box);
    // The cursor ends up after the last wrapped node.
    context.layoutHelper.setPosition(box.content, box.content.children2.size());
  }

  @Override
  protected void drawContent(Canvas canvas, float x, float y) {
    super.drawContent(canvas, x, y);

    switch (this.style) {
      case UNDER_LINE: {
        // The first line lies 0.1 units below the content's bottom and, for the double style, a
        // second line lies 0.2 units below; each spans the content width with the frame stroke
        // paint.
        float yPos = y + this.content.getBounds().bottom + toPixels(0.1f);
        float xPos = x;
        canvas.drawLine(xPos, yPos, xPos + this.content.getBounds().width(), yPos, this.context2.style.getFrameStrokePaint());
        break;
      }

      case DOUBLE_UNDER_LINE: {
        float yPos = y + this.content.getBounds().bottom + toPixels(0.1f);
        float yPos2 = y + this.content.getBounds().bottom + toPixels(0.2f);

        float xPos = x;
        canvas.drawLine(xPos, yPos, xPos + this.content.getBounds().width(), yPos, this.context2.style.getFrameStrokePaint());
        canvas.drawLine(xPos, yPos2, xPos + this.content.getBounds().width(), yPos2, this.context2.style.getFrameStrokePaint());
        break;
      }
    }
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();
    float contentWidth = this.content.getBounds().width();
    // A mark 0.025 units high and 0.2 units shorter than the content, placed 0.8 units below one
    // line height.
    int lineLength = (int) contentWidth - (int) toPixels(0.2f);
    Rect bounds = new Rect(0, 0, lineLength, (int) toPixels(0.025f));
    RectBox mark = new RectBox(this.context2, bounds);

    float height1 = (int) this.context2.lineHeight;
    float lineHeight = height1;

    // A spacer reaching from 0.4 units down to 0.3 units below the content's bottom, as wide as
    // the content's left offset.
    Rect rect = new Rect(0, (int) toPixels(0.4f), this.content.getBounds().left, (int) (this.content.getBounds().bottom + toPixels(0.3f)));
    children.put(new RectBox(this.context2, rect), new Point(0, 0));
    children.put(mark, new Point(0, (int) (lineHeight + toPixels(0.8f))));

    children.put(this.content, new Point(0, 0));
  }

  /**
   * Accepts, moving the cursor left, only when the content is not empty.
   */
  @Override
  public boolean isSelectable() {
    if (!this.content.isEmpty()) {
      this.context2.layoutHelper.moveCursor(KeySide.LEFT);
      return true;
    }
    return false;
  }

  /**
   * Accepted only from the content container and only when it holds something; the cursor then
   * leaves to the left.
   */
  @Override
  public boolean acceptsInput(MathContainer input) {
    if (input == this.content && !this.content.isEmpty()) {
      this.context2.layoutHelper.moveCursor(KeySide.LEFT);
      return true;
    }
    return false;
  }

  @Override
  public String toString() {
    // The final branch is reached only when style is null.
    if (this.style == LineStyle.UNDER_LINE)
      return "\\" + "underline{" + this.content.toString() + "}";
    else if (this.style == LineStyle.DOUBLE_UNDER_LINE)
      return "\\" + "underline{\\underline{" + this.content.toString() + "}}";
    else
      return "\\";
  }

  @Override
  public MathContainer createCursor(KeySide side) {
    // Both sides enter the single content container.
    return this.content;
  }
}
