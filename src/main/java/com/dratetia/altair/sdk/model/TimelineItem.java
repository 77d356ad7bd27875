package com.dratetia.altair.sdk.model;

public class TimelineItem extends BaseElement {

    @Override
    public int getElementType() {
        return 1018;
    }
}
