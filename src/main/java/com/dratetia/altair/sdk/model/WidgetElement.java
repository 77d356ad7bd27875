package com.dratetia.altair.sdk.model;

public class WidgetElement extends BaseElement {

    @Override
    public int getElementType() {
        return 0;
    }
}
