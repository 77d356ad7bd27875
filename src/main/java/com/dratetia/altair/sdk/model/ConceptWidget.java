package com.dratetia.altair.sdk.model;

public class ConceptWidget extends BaseElement {

    @Override
    public int getElementType() {
        return 1035;
    }
}
