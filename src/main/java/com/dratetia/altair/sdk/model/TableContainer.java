package com.dratetia.altair.sdk.model;

public class TableContainer extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
