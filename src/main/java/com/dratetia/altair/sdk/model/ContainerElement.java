package com.dratetia.altair.sdk.model;

public class ContainerElement extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
