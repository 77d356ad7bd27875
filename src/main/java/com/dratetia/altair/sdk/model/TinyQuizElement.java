package com.dratetia.altair.sdk.model;

/**
 * Tiny quiz widget; its first child is the figure holding the quiz parts.
 */
public class TinyQuizElement extends ContainerElement {

    @Override
    public int getElementType() {
        // Type code of the tiny quiz, which extends ContainerElement rather than WidgetElement.
        return 1026;
    }
}
