package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.util.ReaderInteractionGesture;

/**
 * Turns the reader's gestures into page navigation; returns true when it consumed the gesture.
 */
public interface NavigationController {

    /**
     * A false return means the gesture was left unconsumed.
     */
    boolean onReaderGestureDetected(ReaderInteractionGesture readerInteractionGesture);
}
