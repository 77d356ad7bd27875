package com.dratetia.altair.sdk.model;

/**
 * Text input widget: headings, paragraph, image, caption and the id of its data.
 */
public class TextInputItem extends WidgetElement {

    @Override
    public int getElementType() {
        // Type code of the text input widget; plain WidgetElement returns 0.
        return 1010;
    }
}
