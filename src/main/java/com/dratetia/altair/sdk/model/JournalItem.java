package com.dratetia.altair.sdk.model;

public class JournalItem extends BaseElement {

    @Override
    public int getElementType() {
        return 1016;
    }
}
