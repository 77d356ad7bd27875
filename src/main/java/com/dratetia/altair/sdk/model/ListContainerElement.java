/*
 * Element type 1014 holding child BaseElements in a list that starts empty.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class ListContainerElement extends BaseElement {

    private List<BaseElement> children = new ArrayList<>();

    /**
     * Gets children.
     *
     * @return the children
     */
    public List<BaseElement> getChildren() {
        return children;
    }

    /**
     * Sets children.
     *
     * @param children the children
     */
    public void setChildren(List<BaseElement> children) {
        // Stores the caller's list itself, so later changes the caller makes show here; passing
        // null makes getChildren return null.
        this.children = children;
    }

    @Override
    public int getElementType() {
        return 1014;
    }

}
