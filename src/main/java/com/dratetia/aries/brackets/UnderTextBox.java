package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

public class UnderTextBox extends InteractiveBox {
  private MathContainer first, second;

  /**
   * Starts with two new empty containers.
   */
  private UnderTextBox(LayoutContext context) {
    this(context, new MathContainer(context), new MathContainer(context));
  }

  private UnderTextBox(LayoutContext context, MathContainer first, MathContainer second) {
    super(context);

    first.parent = this;
    second.parent = this;

    this.first = first;
    this.second = second;

    this.first.setScale(0.8f, 0.5f);
    this.second.setScale(0.8f, 0.5f);
  }

  public static void create(LayoutContext context) {
    UnderTextBox box = new UnderTextBox(context);
    context.layoutHelper.insertNode(box);
    context.layoutHelper.setPosition(box.first, 0);
  }

  @Override
  public void drawContent(Canvas canvas, float x, float y) {
    super.drawContent(canvas, x, y);
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();

    Rect firstBounds = this.first.getBounds();
    Rect secondBounds = this.second.getBounds();

    // The first container is centred in the wider of the two widths and pushed down by one line
    // height.
    float height = (int) context.lineHeight;
    float totalWidth = Math.max(firstBounds.width(), secondBounds.width());

    children.put(first, new Point((int) (totalWidth * 0.5f - firstBounds.width() * 0.5f), (int) height));

    secondBounds = this.second.getBounds();
    // When twice the second's height exceeds the first's, for example 12 against 20 (24 > 20), the
    // second's top goes half its height above the first's bottom plus 1 unit; otherwise the
    // bottoms line up and it drops a further 0.4 units.
    boolean midLayout = secondBounds.height() * 2 > firstBounds.height();

    Point pos;
    if (midLayout){
      float lower = firstBounds.bottom - secondBounds.height()/2.0f;
      pos = new Point(firstBounds.left, (int) lower - secondBounds.top + (int) toPixels(1));
    }else{
      pos = new Point(firstBounds.left, firstBounds.bottom - secondBounds.bottom + (int) toPixels(0.4f));
    }
    children.put(second, pos);
  }

  /**
   * Moves the cursor left and accepts only when either container has content.
   */
  @Override
  public boolean isSelectable() {
    if (hasContent()){
      context.layoutHelper.moveCursor(KeySide.LEFT);
      return true;
    }else{
      return false;
    }
  }

  @Override
  public boolean acceptsInput(MathContainer input) {
    // From the second container the cursor goes to the end of the first; from the first it leaves
    // to the left only if the second is not empty.
    if (input == this.second) {
      context.layoutHelper.setPosition(first, first.children2.size());
    } else if (input == this.first && !second.isEmpty()) {
      context.layoutHelper.moveCursor(KeySide.LEFT);
    } else {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return "\\" + "undertext{" + first.toString() + "}{" + second.toString() + "}";
  }

  /**
   * LEFT enters the first container and RIGHT the second.
   */
  @Override
  public MathContainer createCursor(KeySide side) {
    MathContainer container = null;

    switch (side) {
      case LEFT:
        container = first;
        break;

      case RIGHT:
        container = second;
        break;
    }

    return container;
  }

  @Override
  public MathContainer moveCursor(MathContainer container, KeySide side) {
    if (container == first && side == KeySide.RIGHT) {
      return second;
    } else if (container == second && side == KeySide.LEFT) {
      return first;
    }
    return null;
  }

  public boolean hasContent(){
    return !(this.first.isEmpty() && this.second.isEmpty());
  }
}
