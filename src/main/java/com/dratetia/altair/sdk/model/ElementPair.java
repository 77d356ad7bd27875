package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two elements, a children list and a list of groups.
 */
public class ElementPair extends BaseElement {

    private BaseElement first;
    private BaseElement second;
    private List<BaseElement> children = new ArrayList<>();
    /**
     * Groups and children have no setters; callers fill them through the getters.
     */
    private List<GroupElement> groups = new ArrayList<>();

    /**
     * Gets second.
     *
     * @return the second
     */
    public BaseElement getSecond() {
        return second;
    }

    /**
     * Gets first.
     *
     * @return the first
     */
    public BaseElement getFirst() {
        return first;
    }

    /**
     * Gets groups.
     *
     * @return the groups
     */
    public List<GroupElement> getGroups() {
        return groups;
    }

    /**
     * Gets children.
     *
     * @return the children
     */
    public List<BaseElement> getChildren() {
        return children;
    }

    /**
     * Sets second.
     *
     * @param second the second
     */
    public void setSecond(BaseElement second) {
        this.second = second;
    }

    /**
     * Sets first.
     *
     * @param first the first
     */
    public void setFirst(BaseElement first) {
        this.first = first;
    }

    @Override
    public int getElementType() {
        // Type code 1018 identifies an ElementPair.
        return 1018;
    }

}
