package com.dratetia.altair.sdk.model;

/**
 * Timeline widget: headings, thumbnail, caption and the id of its timeline data.
 */
public class TimelineItem extends WidgetElement {

    @Override
    public int getElementType() {
        // Type code of the timeline widget; each widget subclass returns its own.
        return 1007;
    }
}
