/*
 * Drives a two-handle text selection on a SelectableTextView. startSelection highlights a range
 * and places the start and end handles, and onHandleMoved turns handle drags into new selection
 * bounds. refreshHandles re-places the handles from the text view's current selection, and
 * endSelection or leaving touch mode closes the selection. The selecting flag gates dragging and
 * refreshing, so startSelection must run first. One int[2] buffer is shared by all positioning
 * code, and handles are hidden when they would sit under the action bar and status bar or near the
 * bottom edge.
 */
package com.dratetia.altair.sdk.listener;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.altair.sdk.annotations.viewcontroller.CursorHandleView;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.cite.view.CiteReaderActivity;
import com.dratetia.altair.sdk.util.ViewUtils;

public class SelectionCursorController implements ViewTreeObserver.OnTouchModeChangeListener {


    /**
     * The handle built with true is the start handle, but refreshHandles may put either handle at
     * the lower offset when the stored bounds are reversed.
     */
    private CursorHandleView startHandle, endHandle;
    /**
     * Set by startSelection and cleared by endSelection. While it is false, onHandleMoved ignores
     * drags and refreshHandles does nothing.
     */
    private boolean selecting;
    /**
     * Scratch buffer that locateForward and locateBackward fill. Each call overwrites it, so a
     * handle must be placed before the next locate call.
     */
    private final int[] selectionCoords = new int[2]; //x,y

    /**
     * Passed to both handles by setStateListener and also called from notifyHandleDragged and
     * onHandleMoved. Null means no callbacks are sent.
     */
    private CursorStateListener listener;
    private SelectableTextView textView;

    public SelectionCursorController(SelectableTextView textView) {
        this.textView = textView;
        startHandle = new CursorHandleView(this, this.textView, true);
        endHandle = new CursorHandleView(this, this.textView,false);
    }

    /**
     * Decides whether a handle whose y is coords[1] would sit too close to the bottom. A gap
     * between the real and usable display heights means system bars take space, and a positive
     * reader bottom bar height shrinks the usable height further. Example: real 2400, usable 2280,
     * bottom bar 150 and handle 60 give a limit of 2070, so y 2100 is obscured.
     */
    private boolean isHandleObscured(AppCompatActivity activity, int[] coords, CursorHandleView handle) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;

        DisplayMetrics newDisplayMetrics = new DisplayMetrics();
        display.getMetrics(newDisplayMetrics);
        int usableHeight = newDisplayMetrics.heightPixels;

        int diff = realHeight - usableHeight;

        if (diff != 0) {
            // Navigation bar is visible
            if (activity instanceof CiteReaderActivity) {
                CiteReaderActivity readerActivity = (CiteReaderActivity) activity;
                int bottomBarHeight = readerActivity.getBottomBarHeight();
                if (bottomBarHeight > 0) {
                    usableHeight = usableHeight - bottomBarHeight;
                }
            }
            return (coords[1] >= (usableHeight - handle.getHeight()));
        } else {
            // Device is in full screen. Maybe bottom bar visible.
            if (activity instanceof CiteReaderActivity) {
                CiteReaderActivity readerActivity = (CiteReaderActivity) activity;
                int bottomBarHeight = readerActivity.getBottomBarHeight();
                if (bottomBarHeight > 0) {
                    return (coords[1] >= (usableHeight - bottomBarHeight - handle.getHeight()));
                }
            }
        }
        // Reached in full screen when the activity is not a CiteReaderActivity or has no positive
        // bottom bar height.
        return false;
    }

    /**
     * The new position replaces the dragged handle's bound, and start must stay strictly below
     * end. Example: with the end at 20, moving the start handle to 20 or beyond returns false.
     */
    private boolean isValidCursorPosition(CursorHandleView handle, int position) {
        int selectionStart = 0;
        int selectionEnd = 0;
        if (handle == startHandle) {
            selectionStart = position;
            selectionEnd = textView.getCursorSelection().getEnd();
        } else {
            selectionStart = textView.getCursorSelection().getStart();
            selectionEnd = position;
        }
        if (selectionStart >= selectionEnd) {
            return false;
        }
        return true;
    }

    /**
     * getDrawingRect gives view-local bounds, so they are shifted by the view's screen location
     * before they are tested against raw screen coordinates.
     */
    private boolean isTouchInView(int x, int y) {
        Rect drawingRect = new Rect();
        int[] location = new int[2];
        textView.getDrawingRect(drawingRect);
        textView.getLocationOnScreen(location);
        drawingRect.offset(location[0], location[1]);

        return drawingRect.contains(x, y);
    }

    private void updateHandlePosition(CursorHandleView handle, int[] coords, AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        // A handle whose y lies above the action bar plus status bar height, or that
        // isHandleObscured flags, is hidden. Without an action bar only the bottom check applies.
        if (actionBar == null || coords[1] >= actionBar.getHeight() + ViewUtils.getStatusBarHeight(activity)) {
            if (!isHandleObscured(activity, coords, handle)) {
                // coords[0 >> 1] is index 0. x is shifted by the view's left edge and left
                // padding, and y by the top padding only.
                handle.showAt(coords[0 >> 1] + (textView.getPaddingLeft() + textView.getLeft()),
                        coords[1] + textView.getPaddingTop());

                handle.updatePosition(coords[0 >> 1] + (textView.getPaddingLeft() + textView.getLeft()),
                        coords[1] + textView.getPaddingTop(), true);
                return;
            }
        }
        handle.hide();
    }


    public void notifyHandleDragged(SelectableTextView textView, int x, int y, boolean fromUser) {
        if (listener != null) {
            // The y sent to the listener is 50 pixels less than the one received.
            listener.onCursorHandleDragged(textView, x, y-50, fromUser);
        }
    }

    /**
     * With keepHighlighter true the last selection is removed, and the all-caps state is passed
     * only while a selection is active. An active selection is also closed and both handles are
     * hidden.
     */
    public void endSelection(boolean keepHighlighter) {
        if (selecting) {
            if (keepHighlighter) {
                textView.removeLastSelection(textView.isAllCaps());
            }
            selecting = false;
            startHandle.hide();
            endHandle.hide();
        } else {
            if (keepHighlighter) {
                textView.removeLastSelection(false);
            }
        }
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void selectRange(int startOffset, int endOffset) {
        int keepStartOffset = Math.min(startOffset, endOffset);
        // The second argument is a length, not an end offset: selectRange(10, 4) highlights from 4
        // with length 6.
        int keepEndOffset = Math.abs(endOffset - startOffset);
        textView.addHighlight(keepStartOffset,keepEndOffset, false, false);
    }


    public void setStateListener(CursorStateListener stateListener) {
        this.listener = stateListener;
        startHandle.setOnCursorStateChangedListener(listener);
        endHandle.setOnCursorStateChangedListener(listener);
    }

    public void setHandlesTouchable(boolean touchable) {
        startHandle.setTouchable(touchable);
    }

    public void startSelection(int startOffset, int endOffset) {
        // Offsets are sorted so callers may pass them in either order. For example,
        // startSelection(15, 5) highlights from 5 with length 10.
        int keepStartOffset = Math.min(startOffset, endOffset);
        int keepEndOffset = Math.max(startOffset, endOffset);

        int[] selectionCoords = this.selectionCoords;

        int scrollY = textView.getScrollY();
        int scrollX = textView.getScrollX();

        //start handle x, y
        textView.locateForward(keepStartOffset, scrollX, scrollY, selectionCoords);
        // The start handle is placed before locateBackward reuses the same buffer for the end
        // position.
        startHandle.showAt(selectionCoords[0] + textView.getPaddingLeft(), selectionCoords[1] + textView.getPaddingTop());

        //end handle x, y
        textView.locateBackward(keepEndOffset, scrollX, scrollY, selectionCoords);
        endHandle.showAt(selectionCoords[0] + textView.getPaddingLeft(), selectionCoords[1] + textView.getPaddingTop());

        // The flag is set before highlighting, so later drags and refreshes are accepted.
        selecting = true;
        if (textView.isAllCaps()) {
            // all-caps is switched off while the highlight is applied
            textView.setAllCaps(false);
            selectRange(keepStartOffset, keepEndOffset);
            textView.setAllCaps(true);
        } else {
            selectRange(keepStartOffset, keepEndOffset);
        }

    }

    /**
     * Show the handles again.
     *
     * @return whether a selection is active
     */
    public boolean refreshHandles() {
        // Only an active selection is re-placed, and the return value reports that same flag.
        if (selecting) {
            int startOffset = textView.getCursorSelection().getStart();
            int endOffset = textView.getCursorSelection().getEnd();
            int keepStartOffset = Math.min(startOffset, endOffset);
            int keepEndOffset = Math.max(startOffset, endOffset);

            // When the stored start is past the stored end, the handles swap places. With start 30
            // and end 12, the end handle goes to offset 12 and the start handle to offset 30.
            CursorHandleView keepStartHandle = (keepStartOffset == startOffset)
                    ? this.startHandle : this.endHandle;
            CursorHandleView keepEndHandle = keepEndOffset == endOffset
                    ? endHandle : startHandle;

            int[] selectionCoords = this.selectionCoords;
            // Internal scroll values are read here, whereas startSelection and onHandleMoved read
            // getScrollX and getScrollY.
            final int scrollY = textView.getScrollYInternal();
            final int scrollX = textView.getScrollXInternal();
            Context context = this.textView.getContext();

            textView.locateForward(keepStartOffset, scrollX, scrollY, selectionCoords);
            // The visibility checks need an AppCompatActivity. With any other context the handles
            // keep their old position.
            if (context instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity) context;
                updateHandlePosition(keepStartHandle, selectionCoords, activity);
            }

            textView.locateBackward(keepEndOffset, scrollX, scrollY, selectionCoords);
            if (context instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity) context;
                updateHandlePosition(keepEndHandle, selectionCoords, activity);
            }

        }
        return selecting;
    }

    /**
     * Moves the given handle to the touch position and updates the selection bounds.
     * @param handle
     * @param x
     * @param y
     */
    public void onHandleMoved(CursorHandleView handle, int x, int y, int rawX, int rawY) {

        // Drags before startSelection or after endSelection are ignored.
        if (!selecting) return;

        int currentOffset;
        if (handle == startHandle) {
            currentOffset = textView.getCursorSelection().getStart();
        } else {
            currentOffset = textView.getCursorSelection().getEnd();
        }
        // The handle's current bound is passed to getOffsetForPoint together with the touch point.
        int newOffset = textView.getOffsetForPoint(x,y,currentOffset);

        boolean touchInterceptedOnView = isTouchInView(rawX, rawY);

        // The handle follows the finger before the new offset is checked, so it moves even when
        // the selection bound does not change.
        if (handle.isStartHandle()) {
            handle.updatePosition(textView.getPaddingLeft() + textView.getLeft() + x,
                    textView.getPaddingTop() + y, touchInterceptedOnView);
        } else {
            if (!textView.isCursorAtEnd()) {
                handle.updatePosition(textView.getPaddingLeft() + textView.getLeft() + x,
                        textView.getPaddingTop() + y, touchInterceptedOnView);
            } else {
                // When the cursor is at the end, the end handle's x is pinned to the located end
                // of the whole text, while y still follows the touch.
                int scrollY = textView.getScrollY();
                int scrollX = textView.getScrollX();
                int[] selCoords = this.selectionCoords;
                int textLength = textView.getText().toString().length();
                textView.locateBackward(textLength, scrollX, scrollY, selCoords);
                handle.updatePosition(selCoords[0] + textView.getPaddingLeft(),
                        textView.getPaddingTop() + y, touchInterceptedOnView);
            }
        }

        if (newOffset != currentOffset) {
            if (!isValidCursorPosition(handle, newOffset)) {
                // An invalid offset returns here, so the bound stays put and onCursorTouched is
                // skipped for this move.
                return ;
            }
            // The old selection's text color is removed before its bound changes, and then select
            // runs on the new range. select receives the text view only in all-caps mode.
            textView.getCursorSelection().removeTextColor();
            if (handle == startHandle) {
                textView.getCursorSelection().setStart(newOffset);
            } else {
                textView.getCursorSelection().setEnd(newOffset);
            }

            if (textView.isAllCaps()) {
                textView.getCursorSelection().select(textView);
            } else {
                textView.getCursorSelection().select(null);
            }
        }
        // onCursorTouched fires only while the raw touch point lies inside the text view on
        // screen.
        if (touchInterceptedOnView && listener != null) {
            listener.onCursorTouched(textView, x, y, rawX, rawY);
        }
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        // Leaving touch mode, such as switching to key navigation, ends the selection with
        // keepHighlighter true.
        if (!isInTouchMode) {
            endSelection(true);
        }
    }
}
