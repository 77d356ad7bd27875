package com.dratetia.altair.sdk.model;

public class ChildContainer extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
