package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Element with two child slots, a label, a value and a list of further children.
 */
public class PairChildElement extends BaseElement {

    private BaseElement firstChild;
    private BaseElement secondChild;
    /**
     * No setter exists for label4, so it stays null unless assigned inside this class.
     */
    private String label4;
    private String value;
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
     * Gets label 4.
     *
     * @return the label 4
     */
    public String getLabel4() {
        return label4;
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
     * Sets value.
     *
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getElementType() {
        // Type code 1004 identifies a PairChildElement.
        return 1004;
    }

}
