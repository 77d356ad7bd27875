package com.dratetia.altair.sdk.model;

public class SurveyElement extends BaseElement {

    @Override
    public int getElementType() {
        return 1015;
    }
}
