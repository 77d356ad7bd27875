/*
 * Element type 1033 whose child list starts empty and has no setter, so callers change it through
 * getChildren.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class ChildListElement extends BaseElement {

    private List<BaseElement> children = new ArrayList<>();

    /**
     * Gets children.
     *
     * @return the children
     */
    public List<BaseElement> getChildren() {
        return children;
    }

    @Override
    public int getElementType() {
        return 1033;
    }

}
