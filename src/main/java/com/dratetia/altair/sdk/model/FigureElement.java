package com.dratetia.altair.sdk.model;

public class FigureElement extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
