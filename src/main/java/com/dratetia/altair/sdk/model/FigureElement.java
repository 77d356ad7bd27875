package com.dratetia.altair.sdk.model;

/**
 * Figure inside a tiny quiz; its children are the quiz parts.
 */
public class FigureElement extends WidgetElement {

    @Override
    public int getElementType() {
        // Type code 0; the quiz parts are reached through its children.
        return 0;
    }
}
