/*
 * Shows a draggable selection handle for a SelectableTextView by drawing the cursor drawable
 * inside a PopupWindow that holds this view. The popup is placed in window coordinates: the
 * anchor's window location plus a text-relative position, shifted left by half the drawable width.
 * While the handle is dragged, each move is clamped to the anchor's visible rectangle and passed
 * to the SelectionCursorController with the previous point. Release and cancel also go to the
 * controller. A handle must be shown with showAt before updatePosition has any effect.
 */
package com.dratetia.altair.sdk.annotations.viewcontroller;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.listener.CursorStateListener;
import com.dratetia.altair.sdk.listener.SelectionCursorController;

public class CursorHandleView extends View {
  private final PopupWindow popupWindow;
  /**
   * Reused buffer for getLocationInWindow results, so positioning does not allocate a new array
   * each time.
   */
  private final int[] windowLocation = new int[2];
  private Drawable cursorDrawable;
  private SelectionCursorController controller;
  private int drawableWidth;
  private int drawableHeight;
  private int halfWidth;
  private boolean isStartHandle;
  private SelectableTextView anchorView;
  private int verticalOffset;
  private int touchOffsetX;       // Horizontal offset from the touch point to the cursor hotspot
  private int touchOffsetY; // Vertical offset from the touch point to the cursor hotspot
  private int lastX;         // Previous drag position for move events
  private int lastY;         // Previous drag position for move events
  /**
   * When false, onTouchEvent returns false and the handle lets touches pass through.
   */
  private boolean touchable = true;

  public CursorHandleView(SelectionCursorController controller,SelectableTextView anchorView,
                               boolean isStart) {
    super(anchorView.getContext());
    this.anchorView = anchorView;
    this.controller = controller;
    this.isStartHandle = isStart;
    this.cursorDrawable = getResources().getDrawable(R.drawable.cursor);
    // The popup hosts this view as its content; all showing, moving and hiding of the handle goes
    // through it.
    popupWindow = new PopupWindow(this);
    // Disabling clipping lets the handle sit partly outside the screen edges, for example at a
    // selection on the first or last visible line.
    popupWindow.setClippingEnabled(false);
    this.drawableHeight = cursorDrawable.getIntrinsicHeight();
    this.drawableWidth = cursorDrawable.getIntrinsicWidth();
    popupWindow.setWidth(drawableWidth + padding);
    popupWindow.setHeight(drawableHeight + padding);
    // Used to centre the drawable on the caret x: a drawable 30 px wide is shifted 15 px left.
    this.halfWidth = drawableWidth / 2;
    verticalOffset = 0;
    invalidate();
  }

  public void setOnCursorStateChangedListener(CursorStateListener listener) {

  }

  public void hide() {
    popupWindow.dismiss();
  }

  public boolean isShowing() {
    return popupWindow.isShowing();
  }

  public boolean isStartHandle() {
    return isStartHandle;
  }

  public void updatePosition(int parentPositionX,
                             int parentPositionY, boolean onTopOfText) {
    // Moves the handle only while it is showing and the position is flagged as over text;
    // otherwise the call does nothing.
    if (isShowing() && onTopOfText) {
      anchorView.getLocationInWindow(windowLocation);
      // Passing -1 for width and height keeps the popup's current size and changes only its
      // location.
      popupWindow.update(windowLocation[0] + parentPositionX - halfWidth,
          windowLocation[1] + parentPositionY - verticalOffset,
          -1, -1);
    }
  }

  public void showAt(int parentPositionX,
                     int parentPositionY) {
    anchorView.getLocationInWindow(windowLocation);
    // The shared buffer first gets the anchor's window origin and is then moved to the handle
    // position in place.
    windowLocation[0] += parentPositionX - halfWidth;
    windowLocation[1] += parentPositionY - verticalOffset;
    popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
        windowLocation[0], windowLocation[1]);
  }

  @Override
  protected void onDraw(Canvas c) {
    // Draws at the view origin at intrinsic size; the extra padding from onMeasure stays empty on
    // the right and bottom.
    cursorDrawable.setBounds(0,0,drawableWidth,drawableHeight);
    cursorDrawable.draw(c);
  }

  /**
   * Extra pixels added to both the popup size and the measured size, giving room around the
   * drawable.
   */
  private static final int padding = 20;
  @Override
  protected void onMeasure(int widthMeasure, int heightMeasure) {
    // The cursor drawable plus padding
    setMeasuredDimension(drawableWidth+padding, drawableHeight+padding);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (!touchable) return false;
    int rawX = (int) ev.getRawX();
    int rawY = (int) ev.getRawY();
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // Stores how far the touch point is from the hotspot (horizontal centre, verticalOffset
        // from the top). Touching at x=5 with halfWidth 15 gives 10, so raw x 205 maps to hotspot
        // 215.
        touchOffsetX = halfWidth - (int) ev.getX();
        touchOffsetY = verticalOffset - (int)ev.getY();
        // Seeds the previous point so the first move event has a valid start for the controller.
        lastX = rawX + touchOffsetX;
        lastY = rawY + touchOffsetY;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        int newX = rawX + touchOffsetX;
        int newY = rawY + touchOffsetY;
        Rect r = new Rect();
        anchorView.getGlobalVisibleRect(r);
        // Keeps the hotspot inside the anchor's visible rectangle, one pixel in from any edge it
        // crossed, so the controller is never given a point outside the text view.
        if(newX > r.right) newX = r.right-1;
        if(newY > r.bottom) newY = r.bottom-1;
        if(newX < r.left) newX = r.left+1;
        if(newY < r.top) newY = r.top+1;

        if (controller != null) {
          // Sends both the new and the previous hotspot so the controller can work out the
          // direction of the drag.
          controller.onHandleMoved(CursorHandleView.this, newX, newY,lastX,lastY);
        }
        lastX = newX;
        lastY = newY;
        break;
      }
      case MotionEvent.ACTION_UP: {
        if (controller != null) {
          // Passes the raw touch point, not the hotspot-adjusted one, along with which end of the
          // selection this handle is.
          controller.notifyHandleDragged(anchorView, rawX, rawY, isStartHandle);
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        if (controller != null) {
          controller.refreshHandles();
        }
      } break;
    }
    // Returning true for every action keeps this view receiving the rest of the gesture after
    // ACTION_DOWN.
    return true;
  }
  public void setTouchable(boolean touchable) {
    this.touchable = touchable;
  }
}
