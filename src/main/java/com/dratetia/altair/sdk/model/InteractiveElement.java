/*
 * An element with no fields of its own that reports element type 0.
 */
package com.dratetia.altair.sdk.model;

public class InteractiveElement extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
