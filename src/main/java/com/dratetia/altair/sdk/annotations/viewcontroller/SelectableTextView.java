/*
 * Provides a text view that stores highlight selections and offers the offset and pixel math that
 * the selection handles use. Each added range becomes a SelectionInfo, built with a
 * background-colour span and, for design variants other than DESIGN_1, a border span picked from
 * the default selection colour. The list holds at most one entry per exact start/end pair. The
 * last entry in the list is treated as the current cursor selection. Touch points are turned into
 * text offsets and offsets into caret pixel positions, with special handling where a line wraps.
 * Drawing adds a small triangle note marker at the end of flagged DESIGN_1 selections. Cursor
 * visibility, handle touchability and listener wiring are delegated to a SelectionCursorController
 * created in both constructors.
 */
package com.dratetia.altair.sdk.annotations.viewcontroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.altair.sdk.annotations.modal.SelectionInfo;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.listener.CursorStateListener;
import com.dratetia.altair.sdk.listener.SelectionCursorController;
import com.dratetia.altair.sdk.util.ColorPalette;
import com.dratetia.altair.sdk.util.RemovableSpan;

import java.util.ArrayList;
import java.util.List;

public class SelectableTextView extends AppCompatTextView {
  /**
   * Shared buffer for getLocationInWindow results in the scroll helpers.
   */
  private final int[] windowLocation = new int[2];
  private SelectionCursorController cursorController;
  /**
   * Kept in insertion order; addSelection replaces an entry with the same range in place, and the
   * last element is read as the cursor selection.
   */
  private List<SelectionInfo> selections = new ArrayList<>();
  private int defaultSelectionColor;
  /**
   * -1 until setDefaultFontSize is called.
   */
  private float defaultFontSize = -1;
  private DesignVariant appDesignType = DesignVariant.DESIGN_1;
  private boolean hasMathMl;
  private int themeMode = 1;
  private boolean allCaps = false;
  public SelectableTextView(Context context) {
    super(context);
    initController();
  }
  public SelectableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initController();
  }
  /**
   * Writes the caret x (primary horizontal of pos minus xOffset) and the bottom of its line minus
   * yOffset into offset. Both slots stay -1 when there is no layout yet, for example before the
   * first measure pass.
   */
  private void computeCaretOffset(int pos, int xOffset, int yOffset, int[] offset) {
    offset[1] = offset[0] = -1;
    Layout layout = getLayout();
    if (layout != null) {
      int line = layout.getLineForOffset(pos);
      int bottom = layout.getLineBottom(line);
      offset[0] = (int) layout.getPrimaryHorizontal(pos) - xOffset;
      offset[1] = bottom - yOffset;
    }
  }
  private void initController() {
    cursorController = new SelectionCursorController(this);
    ViewTreeObserver viewTreeObserver = getViewTreeObserver();
    if (viewTreeObserver != null) {
      // The controller is registered for touch-mode changes on the view tree when an observer is
      // available.
      viewTreeObserver.addOnTouchModeChangeListener(cursorController);
    }
  }
  /**
   * True when offset is the first character of a line that directly follows the line of offset-1,
   * which is where a soft wrap or a line break falls. Offsets of 0 or less are never boundaries. A
   * layout must already exist, as getLayout() is dereferenced without a null check.
   */
  private boolean isWrappedLineBoundary(int offset) {
    if (offset <= 0) {
      return false;
    } else {
      return getLayout().getLineForOffset(offset) == getLayout().getLineForOffset(
          offset - 1) + 1;
    }
  }
  /**
   * The first argument is used as a character position. If the next character starts a new line
   * and this position already sits at the right edge of its line, it moves one step forward, so
   * the caret is shown at the start of the next line instead of past the end of the previous one.
   * The second and third arguments are subtracted from the caret x and line bottom as in
   * computeCaretOffset.
   */
  public void locateForward(int xOffset, int yOffset, int yHotspot, int pos[]) {
    int myPos = xOffset;
    if (myPos < getText().length()) {
      Layout layout = getLayout();
      if (layout != null) {
        if (isWrappedLineBoundary(myPos + 1)) {
          if (layout.getPrimaryHorizontal(myPos) == layout.getLineRight(
              layout.getLineForOffset(myPos))) {
            myPos++;
          }
        }
      }
    }
    computeCaretOffset(myPos, yOffset, yHotspot, pos);
  }
  /**
   * At a wrap boundary, places the caret at the right end and bottom of the previous line instead
   * of at the start of the next line, so a backward handle stays with the text it closes.
   * Otherwise it falls back to computeCaretOffset.
   */
  public void locateBackward(int xOffset, int yOffset, int yHotspot, int pos[]) {
    int myPos = xOffset;
    if (myPos > 0) {
      Layout layout = getLayout();
      if (layout != null && isWrappedLineBoundary(myPos)) {
        int line = layout.getLineForOffset(myPos - 1);
        float lineEnd = layout.getLineRight(line);
        int lineBottom = layout.getLineBottom(line);
        int xPos = (int) lineEnd - yOffset;
        int yPos = lineBottom - yHotspot;
        pos[0] = xPos;
        pos[1] = yPos;
        return;
      }
    }
    computeCaretOffset(myPos, yOffset, yHotspot, pos);
  }
  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }
  @Override public boolean isAllCaps() {
    return allCaps;
  }
  @Override public void setAllCaps(boolean allCaps) {
    this.allCaps = allCaps;
    super.setAllCaps(allCaps);
  }
  public void removeSelection(int start, int end) {
    // Walks backwards so removing an element does not shift entries not yet visited; every entry
    // with exactly this start and end is removed, duplicates included.
    for (int i = selections.size() - 1; i >= 0; i--) {
      SelectionInfo info = selections.get(i);
      if (info.getStart() == start && info.getEnd() == end) {
        info.remove(null);
        selections.remove(i);
      }
    }
  }
  public void removeLastSelection(boolean refresh) {
    if (!selections.isEmpty()) {
      SelectionInfo info = selections.get((int) (selections.size() - 1));
      // Passes this view only when a refresh is requested; the entry itself is left in the list.
      info.remove(refresh ? this : null);
    }
  }
  public void addColoredSelection(int start, int length, int borderColor, boolean flag, boolean fromList) {
    addSelection(defaultSelectionColor, start, length, borderColor, flag, fromList);
  }
  public void addHighlight(int start, int length, boolean isLocal, boolean fromList) {
    // A border colour of -1 is passed for plain highlights.
    addColoredSelection(start, length, -1, isLocal, fromList);
  }
  public void addSelection(int bgColor, int start, int length, int borderColor, boolean showNoteIcon, boolean fromList) {
    // The range is accepted only if start+length is no more than the text length and the range is
    // non-empty. With text length 10: start 4, length 6 gives end 10 and is kept; length 7 gives
    // 11 and is dropped; length 0 gives end equal to start and is dropped.
    int requestedEnd = start + length;
    int end;
    if (requestedEnd >= getText().length()) {
      end = getText().length();
    } else {
      end = requestedEnd;
    }
    if ((requestedEnd > (getText().length())) || (end <= start)) {
      return;
    }
    boolean found = false;
    SelectionInfo info;
    // DESIGN_1 selections carry only the background span; the other variants also get a
    // RemovableSpan whose colour depends on the default selection colour.
    if (appDesignType == DesignVariant.DESIGN_1) {
      info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), null, start, end, showNoteIcon, fromList);
      info.select(null);
    } else {
      int defaultColor = getDefaultSelectionColor();
      // Each overlay or translucent default colour maps to a stronger colour of the same hue for
      // the border span; any other default gets colour 0.
      if (defaultColor == ColorPalette.TEAL_OVERLAY) {
        info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), new RemovableSpan(
            ColorPalette.DARK_TEAL, start, end, getGravity()), start, end, showNoteIcon, fromList);
      } else if (defaultColor == ColorPalette.MAGENTA_OVERLAY) {
        info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), new RemovableSpan(
            ColorPalette.MAGENTA, start, end, getGravity()), start, end, showNoteIcon, fromList);
      } else if (defaultColor == ColorPalette.BROWN_OVERLAY) {
        info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), new RemovableSpan(
            ColorPalette.BROWN, start, end, getGravity()), start, end, showNoteIcon, fromList);
      } else if (defaultColor == ColorPalette.CYAN_OVERLAY) {
        info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), new RemovableSpan(
            ColorPalette.DARK_CYAN, start, end, getGravity()), start, end, showNoteIcon, fromList);
      } else if (defaultColor == ColorPalette.GREEN_TRANSLUCENT) {
        info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), new RemovableSpan(
            ColorPalette.GREEN, start, end, getGravity()), start, end, showNoteIcon, fromList);
      } else if (defaultColor == ColorPalette.RED_TRANSLUCENT) {
        info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), new RemovableSpan(
            ColorPalette.RED, start, end, getGravity()), start, end, showNoteIcon, fromList);
      } else if (defaultColor == ColorPalette.YELLOW_TRANSLUCENT) {
        info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), new RemovableSpan(
            ColorPalette.GOLD, start, end, getGravity()), start, end, showNoteIcon, fromList);
      } else if (defaultColor == ColorPalette.BLUE_TRANSLUCENT) {
        info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), new RemovableSpan(
            ColorPalette.BLUE, start, end, getGravity()), start, end, showNoteIcon, fromList);
      } else {
        info = new SelectionInfo(getText(), new BackgroundColorSpan(bgColor), new RemovableSpan(
            0, start, end, getGravity()), start, end, showNoteIcon, fromList);
      }
      info.setApplicationType(appDesignType);
      info.setThemeMode(themeMode);
      info.select(null);
    }
    // Now update the underlying selection definition too
    for (int i = 0; i < selections.size(); i++) {
      int _start = selections.get(i).getStart();
      int _end = selections.get(i).getEnd();
      if (_start == start && _end == end) {
        selections.set(i, info);
        found = true;
        break;
      }
    }
    if (!found) {
      selections.add(info);
    }
  }
  public SelectionInfo getSelectionAt(int pos) {
    SelectionInfo result = null;
    boolean found = false;
    for (SelectionInfo info : selections) {
      // Accepts pos inside the range in either order of start and end, with both ends included.
      // When ranges overlap, the last matching entry in the list wins.
      if ((pos >= info.getStart() && pos <= info.getEnd())|| (pos >= info.getEnd() && pos <= info.getStart())) {
        result = info;
        found = true;
      }
    }
    if (!found) {
      // Returns an empty SelectionInfo rather than null, so callers can read it without a null
      // check.
      result = new SelectionInfo();
    }
    return result;
  }

  public DesignVariant getAppDesignType() {
    return appDesignType;
  }

  public boolean isCursorActive() {
    // Reports the boolean result of the controller's refreshHandles call.
    return cursorController.refreshHandles();
  }

  /**
   * The most recently added entry counts as the current selection; with no entries an empty
   * SelectionInfo is returned.
   */
  public SelectionInfo getCursorSelection() {
    SelectionInfo currentSelection = null;
    if (!selections.isEmpty()) {
      currentSelection = selections.get((int) (selections.size() - 1));
    } else {
      currentSelection = new SelectionInfo();
    }
    return currentSelection;
  }

  public float getDefaultFontSize() {
    return defaultFontSize;
  }

  public int getDefaultSelectionColor() {
    return defaultSelectionColor;
  }

  /**
   * Adds the view's and the parent's horizontal scroll, then subtracts the parent's window x and
   * its left padding, giving a correction that turns window-based x values into layout x.
   */
  public int getScrollXInternal() {
    int result = getScrollX();
    if (getParent() instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) this.getParent();
      result += group.getScrollX();
      group.getLocationInWindow(windowLocation);
      result -= windowLocation[0] + group.getPaddingLeft();
    }
    return result;
  }

  /**
   * Like the horizontal version, but subtracts this view's own window y instead of the parent's,
   * and no padding.
   */
  public int getScrollYInternal() {
    int result = getScrollY();
    if (getParent() instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) this.getParent();
      result += group.getScrollY();
      getLocationInWindow(windowLocation);
      result -= windowLocation[1];
    }
    return result;
  }

  public void setAppDesignType(DesignVariant type) {
    this.appDesignType = type;
  }

  public void setDefaultFontSize(float fontSize) {
    this.defaultFontSize = fontSize;
  }

  public void setDefaultSelectionColor(int defaultSelectionColor) {
    this.defaultSelectionColor = defaultSelectionColor;
  }
  /**
   * Returns the live list, so changes made by the caller affect what this view draws and finds.
   */
  public List<SelectionInfo> getSelectionInfoList() {
    return selections;
  }

  /**
   * Falls back to the default selection colour unless an entry with this exact range holds a
   * BackgroundColorSpan; if several match, the last one wins.
   */
  public int getSpanColor(int start, int end) {
    int bgColor = defaultSelectionColor;
    for (SelectionInfo info : selections) {
      Object span = info.getSpan();
      int _start = info.getStart();
      int _end = info.getEnd();
      if (_start == start && _end == end && span instanceof BackgroundColorSpan) {
        bgColor = ((BackgroundColorSpan) span).getBackgroundColor();
      }
    }
    return bgColor;
  }
  /**
   * Turns a touch point into a text offset for a handle, using hotSpot (the handle's current
   * offset) to keep the result stable. Returns -1 when there is no layout.
   */
  public int getOffsetForPoint(int xOffset, int yOffset, int hotSpot) {
    Layout layout = getLayout();
    if (layout == null) {
      return -1;
    }
    // Shifts the point into layout coordinates before any line lookups.
    int y = yOffset + getScrollYInternal();
    int x = xOffset + getScrollXInternal();
    int myLine = getLayout().getLineForVertical(y);

    if (isWrappedLineBoundary(hotSpot)) {
      // Receiving an offset that is at a wrapped line boundary, needs a specific decision
      // depending on whether the user touched or not before or after the crossing point.
      int xLineStart = (int) layout.getPrimaryHorizontal(hotSpot - 1);
      int xLineEnd = (int) layout.getLineRight(myLine);
      // Moves hotSpot back to the previous line when the touch is past the midpoint between the
      // end of the previous character and the line's right edge.
      if (x > xLineEnd - (xLineEnd - xLineStart) / 2) {
        hotSpot--;
      }
    }

    // Stay on the current offset's line when the touch is only slightly above or below it
    int line = layout.getLineForOffset(hotSpot);
    int top = layout.getLineTop(line);
    int bottom = layout.getLineBottom(line);
    // Half the line height is the tolerance. With top 100 and bottom 140 it is 20, so a y of 155
    // lands on the next line but is only 15 below, and the handle stays on its line.
    int verticalThreshold = (bottom-top)/2;
    if ((myLine==line+1 && y-bottom < verticalThreshold) || (myLine==line-1 && top-y < verticalThreshold)) {
      myLine=line;
    }

    int offset = layout.getOffsetForHorizontal(myLine, x);

    // Skips the check for the last character, where there is no next offset to move to.
    if (offset < getText().length() - 1) {
      if (isWrappedLineBoundary(offset + 1)) {
        // Receiving an offset that is at a wrapped line boundary, needs a specific decision
        // depending on whether the user touched or not before or after the crossing point.
        int xLineStart = (int) layout.getPrimaryHorizontal(offset);
        int xLineEnd = (int) layout.getLineRight(myLine);
        // Example: previous character ends at x 300 and the line's right edge is 340, so the
        // midpoint is 320; a touch at 330 moves the offset to the start of the next line.
        if (x > xLineEnd - (xLineEnd - xLineStart) / 2) {
          offset++;
        }
      }
    }
    return offset;
  }
  /**
   * Takes coordinates already relative to the text layout; returns -1 when there is no layout.
   */
  public int offsetForCoordinates(int x, int y) {
    Layout textLayout = getLayout();
    if (textLayout != null) {
      int line = textLayout.getLineForVertical(y);
      int offset = textLayout.getOffsetForHorizontal(line, x);
      return offset;
    }
    return -1;
  }
  public int offsetForPaddedCoordinates(int x, int y) {
    Layout textLayout = getLayout();
    if (textLayout != null) {
      int line = textLayout.getLineForVertical(y);
      // The line is found from the unadjusted y, while only the left padding is taken off x.
      int offset = textLayout.getOffsetForHorizontal(line, x-getPaddingLeft());
      if((int) textLayout.getPrimaryHorizontal(offset) > x) {
        // If the chosen offset starts to the right of the touch x, the offset to its left is used,
        // so the result never lies past the touch point.
        return textLayout.getOffsetToLeftOf(offset);
      }
    }
    // Reached with no layout, giving -1, or when no step left was needed, in which case the offset
    // is looked up again with both paddings removed.
    return offsetForCoordinates(x-getPaddingLeft(), y-getPaddingTop());
  }

  public boolean isCursorAtEnd() {
    // Uses the larger of start and end, so a reversed selection is handled the same as a forward
    // one.
    return (getCursorSelection().getEnd() > getCursorSelection().getStart()?getCursorSelection().getEnd():getCursorSelection().getStart()) == getText().length();
  }

  @Override
  public boolean isCursorVisible() {
    // The platform cursor is reported visible only while the controller is selecting.
    return cursorController.isSelecting();
  }

  public void setControllerVisible(boolean visible) {
    cursorController.endSelection(visible);
  }

  public void setHasMathMl(boolean hasMathMl) {
    this.hasMathMl = hasMathMl;
  }


  @Override public void draw(Canvas canvas) {
    super.draw(canvas);

    // Draws note markers on top of the normal text; entries with no span are skipped.
    if (selections != null) {
      for (int i = 0; i < selections.size(); i++) {
        if (selections.get(i).getSpan() != null) {
          // The span is cast to BackgroundColorSpan, so every entry with a span here must carry
          // that type.
          int color = ((BackgroundColorSpan) selections.get(i).getSpan()).getBackgroundColor();
          int start = selections.get(i).getStart();
          int mEnd = selections.get(i).getEnd();
          boolean flag = selections.get(i).isShowNoteIcon();
          boolean fromList = selections.get(i).isFromList();

          int oldText = getText().toString().length();

          // Skips ranges that no longer fit in the current text, which can happen after the text
          // is replaced.
          if (start <= oldText && mEnd <= oldText) {
            // A transparent (0) colour means the highlight is hidden, so no marker is drawn.
            if (color == 0) {
              continue;
            }
            if (flag && appDesignType == DesignVariant.DESIGN_1) {
              // Compute the note icon position
              Layout layout = getLayout();
              int line = layout.getLineForOffset(mEnd);
              int iconX, iconY;
              if (fromList) {
                // List-sourced selections move the marker 12 px to the right of the end character.
                iconX = (int) layout.getPrimaryHorizontal(mEnd) + 12;
                ;
              } else {
                iconX = (int) layout.getPrimaryHorizontal(mEnd);
              }
              if (hasMathMl) {
                // With MathML content the marker is lowered 30 px below the line bottom.
                iconY = layout.getLineBottom(line) + 30;
              } else {
                iconY = layout.getLineBottom(line);
              }

              float minHeight = iconX - 20;
              float maxHeight = iconY - 20;
              float offScreenBottom = iconX;
              float offScreenRight = iconY;
              // The rectangle is 20 by 20 px, with its bottom-right corner at the marker point.
              RectF rectF = new RectF(minHeight, maxHeight, offScreenBottom, offScreenRight);

              //paint the triangle at index
              Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
              paint.setStyle(Paint.Style.FILL);
              // Mint, pink and sunflower highlights get darker matching marker colours; every
              // other colour gets dark teal.
              if (color == ColorPalette.MINT) {
                paint.setColor(ColorPalette.GREEN_DARK);
              } else if (color == ColorPalette.PINK) {
                paint.setColor(ColorPalette.CRIMSON);
              } else if (color == ColorPalette.SUNFLOWER) {
                paint.setColor(ColorPalette.AMBER_DARK);
              } else {
                paint.setColor(ColorPalette.TEAL_DARK);
              }
              Path mPath = new Path();
              mPath.setFillType(Path.FillType.EVEN_ODD);
              // Traces bottom-left to bottom-right to top-right, a right triangle whose right
              // angle sits at the marker point.
              mPath.moveTo(rectF.left, rectF.bottom);
              mPath.lineTo(rectF.right, rectF.bottom);
              mPath.lineTo(rectF.right, rectF.top);
              mPath.lineTo(rectF.left, rectF.bottom);
              mPath.close();
              canvas.drawPath(mPath, paint);
            }
          }
        }
      }
    }
  }

  public void setOnCursorStateChangedListener(CursorStateListener listener) {
    cursorController.setStateListener(listener);
  }

  public void setStartCursorTouchable(boolean touchable) {
    cursorController.setHandlesTouchable(touchable);
  }

  public int getThemeMode() {
    return themeMode;
  }

  public void setThemeMode(int themeMode) {
    this.themeMode = themeMode;
  }

  public void showCursorAt(int xPos, int yPos) {
    cursorController.startSelection(xPos, yPos);
    // Handles are made touchable again whenever the cursor is shown, undoing any earlier
    // setStartCursorTouchable(false).
    cursorController.setHandlesTouchable(true);
  }
}
