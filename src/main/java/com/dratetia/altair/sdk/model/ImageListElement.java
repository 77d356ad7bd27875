/*
 * Element type 1025 with a child list that starts empty and is changed only through what
 * getChildren returns.
 */
package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class ImageListElement extends BaseElement {

    private List<BaseElement> children = new ArrayList<>();

    public List<BaseElement> getChildren() {
        return children;
    }

    @Override
    public int getElementType() {
        return 1025;
    }

}
