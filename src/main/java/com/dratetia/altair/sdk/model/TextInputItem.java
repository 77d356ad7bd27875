package com.dratetia.altair.sdk.model;

public class TextInputItem extends BaseElement {

    @Override
    public int getElementType() {
        return 1004;
    }
}
