/*
 * Listener contract taking element tag, class and note strings or BaseElement objects; only
 * onElementSerialized returns a value, a String.
 */
package com.dratetia.altair.sdk.loader;

import com.dratetia.altair.sdk.model.BaseElement;

public interface ElementCallbacks {

    void onElementTagChanged(String elementTagName);

    void onElementClassChanged(String elementClassName);

    void onElementNoteAdded(String elementNote);

    String onElementSerialized(BaseElement element);

    void onElementRemoved(BaseElement element);
}
