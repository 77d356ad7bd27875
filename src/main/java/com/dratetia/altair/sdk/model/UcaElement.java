package com.dratetia.altair.sdk.model;

public class UcaElement extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
