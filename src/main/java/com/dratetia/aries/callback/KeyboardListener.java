/*
 * Callback for keyboard events: a chosen symbol id, or a backspace.
 */
package com.dratetia.aries.callback;

public interface KeyboardListener {
    void onSymbolSelected(int id);
    void onBackspace();
}
