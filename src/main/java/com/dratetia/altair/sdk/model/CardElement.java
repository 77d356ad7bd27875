package com.dratetia.altair.sdk.model;

public class CardElement extends BaseElement {

    @Override
    public int getElementType() {
        return 1008;
    }
}
