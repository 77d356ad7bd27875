package com.dratetia.altair.sdk.model;

public class ContentBlock extends BaseElement {

    @Override
    public int getElementType() {
        return 1039;
    }
}
