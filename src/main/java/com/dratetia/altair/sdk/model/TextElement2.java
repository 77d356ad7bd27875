package com.dratetia.altair.sdk.model;

public class TextElement2 extends BaseElement {

    @Override
    public int getElementType() {
        return 1001;
    }
}
