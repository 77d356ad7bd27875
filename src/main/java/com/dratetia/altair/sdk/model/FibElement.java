package com.dratetia.altair.sdk.model;

/**
 * Fill-in-the-blank widget: headings, paragraph, image, caption and the id of its data.
 */
public class FibElement extends WidgetElement {

    @Override
    public int getElementType() {
        // Type code 1040 identifies a fill-in-the-blank widget.
        return 1040;
    }
}
