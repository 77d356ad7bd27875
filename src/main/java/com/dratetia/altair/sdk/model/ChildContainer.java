package com.dratetia.altair.sdk.model;

/**
 * Container of a graph's link texts.
 */
public class ChildContainer extends WidgetElement {

    @Override
    public int getElementType() {
        // Type code 0, also returned by FigureElement, ImageElement and several other elements.
        return 0;
    }
}
