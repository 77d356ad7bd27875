package com.dratetia.altair.sdk.model;

public class SlideShowElement extends BaseElement {

    @Override
    public int getElementType() {
        return 1007;
    }
}
