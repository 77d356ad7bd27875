package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Element with two child slots, a label, a value and a list of further children.
 */
public class SplitElement extends BaseElement {

    private BaseElement firstChild;
    private BaseElement secondChild;
    private String label3;
    private String value;
    /**
     * Has no setter, so the initial empty list is the only one; callers modify it in place.
     */
    private List<BaseElement> children = new ArrayList<>();

    /**
     * Gets first child.
     *
     * @return the first child
     */
    public BaseElement getFirstChild() {
        return firstChild;
    }

    /**
     * Gets second child.
     *
     * @return the second child
     */
    public BaseElement getSecondChild() {
        return secondChild;
    }

    /**
     * Gets label 3.
     *
     * @return the label 3
     */
    public String getLabel3() {
        return label3;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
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
     * Sets first child.
     *
     * @param firstChild the first child
     */
    public void setFirstChild(BaseElement firstChild) {
        // Either child slot may be left null; nothing here requires both.
        this.firstChild = firstChild;
    }

    /**
     * Sets second child.
     *
     * @param secondChild the second child
     */
    public void setSecondChild(BaseElement secondChild) {
        this.secondChild = secondChild;
    }

    /**
     * Sets label 3.
     *
     * @param label3 the label 3
     */
    public void setLabel3(String label3) {
        this.label3 = label3;
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getElementType() {
        // Type code 1029 identifies a SplitElement.
        return 1029;
    }

}
