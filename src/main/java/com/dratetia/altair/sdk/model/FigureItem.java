package com.dratetia.altair.sdk.model;

public class FigureItem extends BaseElement {

    @Override
    public int getElementType() {
        return 1011;
    }
}
