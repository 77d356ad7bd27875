package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Element with two child slots, a label, a value and a list of further children.
 */
public class PairElement extends BaseElement {

    private BaseElement firstChild;
    private BaseElement secondChild;
    private String label2;
    private String value;
    /**
     * Has no setter; callers change the returned list directly.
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
     * Gets label 2.
     *
     * @return the label 2
     */
    public String getLabel2() {
        return label2;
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
     * Sets label 2.
     *
     * @param label2 the label 2
     */
    public void setLabel2(String label2) {
        // Stores the reference as given, with no copy or null check.
        this.label2 = label2;
    }

    /**
     * Sets hint 2; the value is ignored.
     *
     * @param hint2 the hint 2
     */
    public void setHint2(String hint2) {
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
        // Type code 1016 identifies a PairElement.
        return 1016;
    }

}
