package com.melvivik.android.gutenberg.handlers;

import android.view.MotionEvent;

import com.melvivik.android.gutenberg.util.ReaderInteractionGesture;

/**
 * Interface to abstract page level interactions
 */

public interface GestureHandler {
    /**
     * Method to be called whenever a {@link ReaderInteractionGesture} is detected.
     *
     * @param event the triggering motion event.
     * @param gesture the gesture that was detected
     */
    void onGestureDetected(MotionEvent event, ReaderInteractionGesture gesture);

    /**
     * Handler which does nothing, safe fallback for consumers not interested in gestures
     */
    GestureHandler NOOP_GESTURE_HANDLER = new GestureHandler() {
        // Keeps the shared fallback instance stateless, so one object can serve every consumer
        // that ignores gestures without any setup.
        @Override
        public void onGestureDetected(MotionEvent event, ReaderInteractionGesture gesture) {
            /* NOOP */
        }
    };
}
