package com.dratetia.altair.sdk.model;

public class RowContainer extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
