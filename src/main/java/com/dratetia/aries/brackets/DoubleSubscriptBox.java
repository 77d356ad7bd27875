/*
 * Lays out a base expression between two side containers, the left one written as the subscript
 * and the right one as the superscript, and serialises them as \doubSub{sub}{base}{sup}. create
 * fills the base from the selection, or from the last operator up to the cursor, then starts
 * editing in the left container. clearChildren places the three side by side and lowers each side
 * container according to its height relative to the base. The cursor methods order the containers
 * subscript, base, superscript.
 */
package com.dratetia.aries.brackets;

import android.graphics.Point;
import android.graphics.Rect;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

public class DoubleSubscriptBox extends InteractiveBox {
  private MathContainer base, subscript, superscript;

  private DoubleSubscriptBox(LayoutContext context) {
    super(context);

    base = new MathContainer(context);
    subscript = new MathContainer(context);
    superscript = new MathContainer(context);
    base.parent = this;
    subscript.parent = this;
    superscript.parent = this;

    superscript.setScale(0.8F, 0.5F);
    subscript.setScale(0.8F, 0.5F);
  }

  public static void create(LayoutContext context) {
    DoubleSubscriptBox box = new DoubleSubscriptBox(context);

    if (!context.layoutHelper.hasSelection()) {
      // Without a selection, the range from the index returned by findOperator(-1) up to the
      // cursor is selected; -1 means none was found and nothing is selected.
      int operatorIndex = context.layoutHelper.findOperator(-1);
      int offset = context.layoutHelper.offset;

      if (operatorIndex != -1) {
        context.layoutHelper.setSelection(context.layoutHelper.container, operatorIndex, offset);
      }
    }

    if (context.layoutHelper.hasSelection()) {
      // The selected nodes become the base's leading children.
      box.base.children2.addAll(0, context.layoutHelper.getSelection());
    }
    context.layoutHelper.insertNode(box);
    context.layoutHelper.setPosition(box.subscript, 0);
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();

    Rect baseBounds = this.base.getBounds();
    Rect subBounds = this.subscript.getBounds();
    Rect superBounds = this.superscript.getBounds();

    // A side container counts as tall once three times its height exceeds the base's: with a
    // 30-pixel base, a 12-pixel subscript (36 > 30) is moved down and a 9-pixel one (27) is not.
    boolean subAtBottom = subBounds.height() * 3 > baseBounds.height();
    boolean supAtTop = superBounds.height() * 3 > baseBounds.height();

    children.put(base, new Point(subBounds.right, 0));

    if (subAtBottom) {
      // Tall case: its top sits a third of its own height above the base's bottom; otherwise its
      // bottom lines up with the base's bottom.
      float lower = baseBounds.bottom - subBounds.height() / 3f;
      children.put(subscript, new Point(0, (int) lower - subBounds.top));
    } else {
      children.put(subscript, new Point(0, baseBounds.bottom - subBounds.bottom));
    }

    if (supAtTop) {
      float lower = baseBounds.bottom - superBounds.height() / 3f;
      children.put(superscript, new Point(subBounds.width() + baseBounds.width(), (int) lower - superBounds.top));
    } else {
      children.put(superscript, new Point(subBounds.width() + baseBounds.width(), baseBounds.bottom));
    }
  }

  /**
   * Refused only while all three containers are empty; otherwise the cursor moves left and the box
   * counts as selectable.
   */
  @Override
  public boolean isSelectable() {
    if (superscript.isEmpty() && base.isEmpty() && subscript.isEmpty()){
      return false;
    }else{
      context.layoutHelper.moveCursor(KeySide.LEFT);
      return true;
    }
  }

  /**
   * Steps the cursor back from superscript to base to subscript, each time to the end; from the
   * subscript it leaves to the left only if the base or superscript holds something, otherwise the
   * input is refused.
   */
  @Override
  public boolean acceptsInput(MathContainer input) {
    if (input == this.superscript) {
      context.layoutHelper.setPosition(this.base, this.base.children2.size());
    } else if (input == base) {
      context.layoutHelper.setPosition(subscript, subscript.children2.size());
    } else if (input == this.subscript && (!base.isEmpty() || !superscript.isEmpty())) {
      context.layoutHelper.moveCursor(KeySide.LEFT);
    } else {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return "\\" + "doubSub{" + subscript + "}{" + base.toString() + "}{" + superscript.toString() + "}";
  }

  @Override
  public MathContainer createCursor(KeySide side) {
    // RIGHT, or a null side, gives the superscript.
    return side == KeySide.LEFT ? subscript : superscript;
  }

  @Override
  public MathContainer moveCursor(MathContainer container, KeySide side) {
    if (container == subscript && side == KeySide.RIGHT) {
      return base;
    } else if (container == base) {
      if (side == KeySide.LEFT) {
        return subscript;
      } else if (side == KeySide.RIGHT) {
        return superscript;
      }
    } else if (container == superscript && side == KeySide.LEFT) {
      return base;
    }
    return null;
  }
}
