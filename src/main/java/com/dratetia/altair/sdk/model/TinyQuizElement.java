package com.dratetia.altair.sdk.model;

public class TinyQuizElement extends BaseElement {

    @Override
    public int getElementType() {
        return 1026;
    }
}
