package com.dratetia.altair.sdk.model;

/**
 * Image identifier widget: headings, paragraph, image, caption and the id of its data.
 */
public class FigureItem extends WidgetElement {

    @Override
    public int getElementType() {
        // Type code 1011 identifies an image identifier widget.
        return 1011;
    }
}
