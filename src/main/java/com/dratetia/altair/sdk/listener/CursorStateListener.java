package com.dratetia.altair.sdk.listener;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;

/**
 * Interface definition for a callback to be invoked when a touch event is dispatched to a
 * cursor handle.
 * Implemented by those interested in state changes and touch interceptions on the cursor handles.
 */
public interface CursorStateListener {

    /**
     * The last argument carries the fromUser flag that notifyHandleDragged receives.
     */
    void onCursorHandleDragged(SelectableTextView textView, int x, int y, boolean useless);
    /**
     * x and y are relative to the text view; initialRawX and initialRawY are screen coordinates.
     */
    void onCursorTouched(SelectableTextView textView, int x, int y, int initialRawX, int initialRawY);
}
