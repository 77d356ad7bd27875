package com.dratetia.altair.sdk.model;

public class FibElement extends BaseElement {

    @Override
    public int getElementType() {
        return 1036;
    }
}
