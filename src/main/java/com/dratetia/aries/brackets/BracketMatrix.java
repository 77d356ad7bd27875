/*
 * Builds an editable two-by-two matrix between a pair of delimiters, square brackets or vertical
 * bars, from four child containers. create picks the delimiter, inserts the box and puts the
 * cursor in the top-left cell. clearChildren measures the cells to size the columns, stretch the
 * delimiter glyphs and place every child. drawContent then draws the glyphs with the scale
 * computed there, so layout must run before drawing. Cursor movement walks the cells in reading
 * order, and the selected field records a pending left or right action that isSelectable,
 * acceptsInput, attachCursor and setCursorIndex read or clear.
 */
package com.dratetia.aries.brackets;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import com.dratetia.aries.editor.layout.InteractiveBox;
import com.dratetia.aries.editor.layout.LayoutContext;
import com.dratetia.aries.editor.layout.MathContainer;
import com.dratetia.aries.keyside.KeySide;

public class BracketMatrix extends InteractiveBox {
  /**
   * Opening and closing glyphs drawn on each side of the matrix; only the opening one is measured
   * for width.
   */
  private static class Delimiter {
    public final String open, close;

    Delimiter(String open, String close) {
      this.open = open;
      this.close = close;

      open.equals(close);
    }
  }

  /**
   * Searched in order by create, which takes the first entry whose open or close equals the wanted
   * symbol: "[" matches the first entry and "|" the second.
   */
  private static final Delimiter[] DELIMITERS = new Delimiter[] {
      new Delimiter("[", "]"),
      new Delimiter("|", "|"),
  };

  private MathContainer topLeft, bottomLeft, topRight, bottomRight;

  private Delimiter delimiter;

  /**
   * Null while no side action is pending; isSelectable sets it to RIGHT after pulling the
   * following nodes into the bottom-right cell, and attachCursor or setCursorIndex reset it to
   * null.
   */
  private KeySide selected;

  private boolean squareBrackets;

  /**
   * Delimiter stretch factors, recomputed by clearChildren and applied to the text style only
   * while the glyphs are drawn.
   */
  private float scaleX = 1, scaleY = 1;

  /**
   * Width of the widest cell in each column, in pixels, from the last layout pass.
   */
  private float leftColumnWidth, rightColumnWidth;

  /**
   * Horizontal space reserved for one delimiter: its scaled glyph width plus 0.2 units, truncated
   * to whole pixels.
   */
  private int leftWidth;

  private BracketMatrix(LayoutContext context, Delimiter delimiter, boolean squareBrackets) {
    super(context);
    this.delimiter = delimiter;
    this.selected = null;
    this.squareBrackets = squareBrackets;

    topLeft = new MathContainer(context);
    topRight = new MathContainer(context);
    bottomLeft = new MathContainer(context);
    bottomRight = new MathContainer(context);
    topLeft.parent = this;
    topRight.parent = this;
    bottomLeft.parent = this;
    bottomRight.parent = this;

    topLeft.setScale(0.8f, 0.5f);
    topRight.setScale(0.8f, 0.5f);
    bottomLeft.setScale(0.8f, 0.5f);
    bottomRight.setScale(0.8f, 0.5f);
  }

  /**
   * squareBrackets selects "[" and otherwise "|" as the lookup symbol; the flag itself is also
   * kept for toString.
   */
  public static void create(LayoutContext context, boolean squareBrackets) {
    String symbol = "|";

    if (squareBrackets) {
      symbol = "[";
    }

    Delimiter delimiter = null;

    for (Delimiter delim : DELIMITERS) {
      if (symbol.equals(delim.open) || symbol.equals(delim.close)) {
        delimiter = delim;
        break;
      }
    }

    BracketMatrix box = new BracketMatrix(context, delimiter, squareBrackets);
    context.layoutHelper.insertNode(box);
    context.layoutHelper.setPosition(box.topLeft, 0);
  }

  @Override
  protected void drawContent(Canvas canvas, float x, float y) {
    super.drawContent(canvas, x, y);

    // The scale is set on the shared style only for the two glyphs and reset to 1,1 afterwards, so
    // later text is not stretched.
    context.style.applyScale(scaleX, scaleY);
    canvas.drawText(delimiter.open, x, y, context.style.getTextPaint());
    // The closing glyph sits after the opening delimiter's space and both columns, plus a 0.2-unit
    // gap.
    canvas.drawText(delimiter.close, x + rightColumnWidth + leftColumnWidth + leftWidth + (int) toPixels(0.2f), y, context.style.getTextPaint());

    context.style.applyScale(1, 1);
  }

  @Override
  protected void clearChildren() {
    super.clearChildren();

    Rect tlBounds = topLeft.getBounds();
    Rect blBounds = bottomLeft.getBounds();

    Rect trBounds = topRight.getBounds();
    Rect brBounds = bottomRight.getBounds();

    // Each column is as wide as its wider cell and each row as tall as its taller cell; the two
    // row heights add up to the matrix height.
    leftColumnWidth = Math.max(tlBounds.width(), blBounds.width());
    rightColumnWidth = Math.max(trBounds.width(), brBounds.width());

    float totalHeight = Math.max(tlBounds.height(), trBounds.height()) + Math.max(blBounds.height(), brBounds.height());

    float baseline = (int) context.lineHeight;

    // Dividing by the text size expresses the height in lines, the unit the stretch factors work
    // in.
    totalHeight /= context.style.getTextSize();

    // Stretch the delimiters to the height of both rows
    float multiplier = 1.0f + (0.2f * (totalHeight - 1));
    // Example: rows totalling twice the text size give totalHeight 2, multiplier 1.2, scaleX 1.2
    // and scaleY 2.1; at totalHeight 3 the multiplier 1.4 is capped to scaleX 1.2 while scaleY
    // grows to 3.15.
    scaleX = Math.min(multiplier, 1.2f);
    scaleY = 1.05f * totalHeight;

    float brackWidthL = context.style.getMeasurePaint().measureText(delimiter.open);
    brackWidthL *= scaleX;
    leftWidth = (int) (brackWidthL + (int) (toPixels(0.2f)));

    // The spacer rectangle is as tall as the stretched glyph plus 0.1 units and is centred on
    // midYTL.
    float lineWidth = scaleY * context.style.getTextSize() + toPixels(0.1f);
    float midYTL = tlBounds.centerY() + trBounds.centerY() + toPixels(0.1f);
    Rect borderBounds = new Rect(0, (int) (midYTL - 0.5f * lineWidth), leftWidth, (int) (midYTL + 0.5f * lineWidth));
    RectBox borderLeft = new RectBox(context, borderBounds);

    // RectBox draws nothing and only reports its rectangle as bounds, so these two spacers occupy
    // the places where the delimiters are drawn: the left edge and the space after both columns.
    children.put(borderLeft, new Point(0, 0));
    children.put(new RectBox(context, borderBounds), new Point((int) (leftColumnWidth + rightColumnWidth) + leftWidth, 0));

    // Each cell is centred in its column; top cells end 0.1 units above the baseline, bottom cells
    // start 0.1 units below it, and the right column starts a further 0.1 units past the left
    // column.
    children.put(topLeft, new Point(leftWidth + (int) (leftColumnWidth * 0.5f - tlBounds.width() * 0.5f), (int) (baseline - toPixels(0.1f) - tlBounds.bottom)));

    children.put(bottomLeft, new Point(leftWidth + (int) (leftColumnWidth * 0.5f - blBounds.width() * 0.5f), (int) (baseline + toPixels(0.1f) - blBounds.top)));

    children.put(topRight, new Point(leftWidth + (int) (leftColumnWidth + toPixels(0.1f) + rightColumnWidth * 0.5f - trBounds.width() * 0.5f), (int) (baseline - toPixels(0.1f) - trBounds.bottom)));
    children.put(bottomRight, new Point(leftWidth + (int) (leftColumnWidth + toPixels(0.1f) + rightColumnWidth * 0.5f - brBounds.width() * 0.5f), (int) (baseline + toPixels(0.1f) - brBounds.top)));
  }

  /**
   * Acts by the pending side: RIGHT puts the cursor at the end of the bottom-right cell; LEFT
   * selects this box in its parent and inserts the top-left cell's nodes there; with none pending,
   * the nodes after this box in the parent are cut into the end of the bottom-right cell and RIGHT
   * becomes pending. Returns false only when nothing is pending and the parent is not a
   * MathContainer.
   */
  @Override
  public boolean isSelectable() {
    if (selected == KeySide.RIGHT) {
      context.layoutHelper.setPosition(bottomRight, bottomRight.children2.size());
    }else if(selected == KeySide.LEFT){
      if(parent instanceof MathContainer){
        MathContainer parentContainer = (MathContainer) parent;
        int index = parentContainer.children2.indexOf(this);
        context.layoutHelper.setSelection(parentContainer, index, index + 1);
        context.layoutHelper.insertNodes(topLeft.children2);
      }
    }else {
      if (parent instanceof MathContainer) {
        MathContainer parentContainer = (MathContainer) parent;

        int from = parentContainer.children2.indexOf(this) + 1;
        context.layoutHelper.setSelection(parentContainer, from, parentContainer.children2.size());

        // The old end is kept so the cursor lands just before the moved nodes.
        int pos = bottomRight.children2.size();

        bottomRight.children2.addAll(context.layoutHelper.cutSelection());
        this.selected = KeySide.RIGHT;
        context.layoutHelper.setPosition(bottomRight, pos);
      }else{
        return false;
      }
    }
    return true;
  }

  /**
   * With LEFT pending the cursor leaves to the left; with RIGHT pending and every cell empty the
   * input is refused. Otherwise the cursor steps back one cell in reading order to that cell's
   * end, and from the top-left cell it leaves only if some cell has content. When the parent is
   * not a MathContainer the input is accepted without moving.
   */
  @Override
  public boolean acceptsInput(MathContainer input) {
    if(selected == KeySide.LEFT){
      context.layoutHelper.moveCursor(KeySide.LEFT);
      return true;
    }else if(selected == KeySide.RIGHT && !hasContent()){
      return false;
    }
    if (parent instanceof MathContainer) {
      if (input == bottomRight) {
        context.layoutHelper.setPosition(bottomLeft, bottomLeft.children2.size());
      } else if (input == bottomLeft) {
        context.layoutHelper.setPosition(topRight, topRight.children2.size());
      } else if (input == topRight) {
        context.layoutHelper.setPosition(topLeft, topLeft.children2.size());
      } else if (input == topLeft) {
        if (hasContent()) {
          context.layoutHelper.moveCursor(KeySide.LEFT);
        }else{
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Clears the pending action once the cursor arrives on the side that action names.
   */
  @Override
  public void attachCursor(InteractiveBox box, KeySide side) {
    if (side == this.selected) {
      this.selected = null;
    }
  }

  @Override
  public String toString() {
    // Cells are joined with & inside a row and a double backslash between rows; a, b over c, d
    // with square brackets gives \begin{bmatrix}{a}&{b}\\{c}&{d}\end{bmatrix}.
    String content =
        "{" + topLeft + "}" +
        "&" +
        "{" + topRight + "}" +
        "\\\\" +
        "{" + bottomLeft + "}" +
        "&" +
        "{" + bottomRight + "}";
    return (squareBrackets) ? "\\begin{bmatrix}" + content + "\\end{bmatrix}" : "\\begin{vmatrix}" + content + "\\end{vmatrix}";
  }

  /**
   * Entering from the right lands in the bottom-right cell; any other side, null included, lands
   * in the top-left cell.
   */
  @Override
  public MathContainer createCursor(KeySide side) {
    if (side == KeySide.RIGHT) {
      return bottomRight;
    } else {
      return topLeft;
    }
  }

  /**
   * Order is top-left, top-right, bottom-left, bottom-right; stepping past either end, or from a
   * container outside this box, returns null.
   */
  @Override
  public MathContainer moveCursor(MathContainer container, KeySide side) {
    if (container == topLeft) {
      if (side == KeySide.RIGHT) {
        return topRight;
      }
    } else if (container == topRight) {
      if (side == KeySide.LEFT) {
        return topLeft;
      } else if (side == KeySide.RIGHT) {
        return bottomLeft;
      }
    } else if (container == bottomLeft) {
      if (side == KeySide.LEFT) {
        return topRight;
      } else if (side == KeySide.RIGHT) {
        return bottomRight;
      }
    } else if (container == bottomRight) {
      if (side == KeySide.LEFT) {
        return bottomLeft;
      }
    }
    return null;
  }

  /**
   * Any explicit cursor placement inside a cell cancels the pending action.
   */
  @Override
  public void setCursorIndex(MathContainer input, int index) {
    selected = null;
  }

  /**
   * True when at least one of the four cells is not empty.
   */
  public boolean hasContent(){
    return !(topLeft.isEmpty() && topRight.isEmpty() && bottomLeft.isEmpty() && bottomRight.isEmpty());
  }
}
