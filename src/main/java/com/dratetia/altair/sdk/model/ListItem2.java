package com.dratetia.altair.sdk.model;

public class ListItem2 extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
