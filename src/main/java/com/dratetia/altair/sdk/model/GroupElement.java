/*
 * Element type 1024 whose children sit in a list that starts empty and is edited through
 * getChildren.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GroupElement extends BaseElement {

    private List<BaseElement> children = new ArrayList<>();

    public List<BaseElement> getChildren() {
        return children;
    }

    @Override
    public int getElementType() {
        return 1024;
    }
}
