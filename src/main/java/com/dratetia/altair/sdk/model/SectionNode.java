package com.dratetia.altair.sdk.model;

public class SectionNode extends BaseElement {

    @Override
    public int getElementType() {
        return 1017;
    }
}
