package com.melvivik.android.gutenberg.model;

/**
 * A model for CSS-selectable location
 */

public class CSSLocation extends Location {
    public String selector;

    /**
     * Stores the selector as given; it is not validated.
     */
    public CSSLocation(String selector) {
        this.selector = selector;
    }
}
