package com.dratetia.altair.sdk.model;

public class ImageElement extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
