package com.melvivik.android.gutenberg.model;

/**
 * A model for anchor-like locations
 */

public class AnchorLocation extends Location {
    /**
     * The anchor text as passed in; no format is enforced here.
     */
    public String anchor;

    public AnchorLocation(String anchor) {
        this.anchor = anchor;
    }
}
