package com.dratetia.altair.sdk.cite.view;

/**
 * Kinds of CITE page content a reader fragment loads.
 */
public final class ReaderContent {

    /**
     * Private constructor: this class only holds the nested enum and is never instantiated.
     */
    private ReaderContent() {
    }

    /** JSON pages go through the JSON content source; markup pages through the modal loader. */
    public enum ContentFormat {
        JSON,
        XHTML
    }
}
