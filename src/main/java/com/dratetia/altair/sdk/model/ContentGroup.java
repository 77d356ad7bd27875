package com.dratetia.altair.sdk.model;

public class ContentGroup extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
