package com.dratetia.altair.sdk.model;

import java.util.List;
/**
 * Graph card: its headings, thumbnail and the graph containers it holds.
 */
public class CardElement extends WidgetElement {

    /** The headings and graph containers of the card. */
    public List<BaseElement> getEntries() {
        // Entries are whatever getChildren returns; the card keeps no list of its own.
        return getChildren();
    }

    @Override
    public int getElementType() {
        return 1017;
    }
}
