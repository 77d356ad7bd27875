/*
 * Receives highlight, note and clear-selection requests from the selection menu and color
 * swatches.
 */
package com.melvivik.android.gutenberg.view.internal;

public interface ActionModeDelegate {

    void takeHighlight(String color);

    void takeNote();

    void clearSelection();
}
