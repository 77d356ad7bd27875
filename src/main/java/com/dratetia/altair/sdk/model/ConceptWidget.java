package com.dratetia.altair.sdk.model;

/**
 * Flashcards widget: its headings, image, caption and credit, and the id of its deck.
 */
public class ConceptWidget extends WidgetElement {

    @Override
    public int getElementType() {
        // Type code 1006 identifies a flashcards widget.
        return 1006;
    }
}
