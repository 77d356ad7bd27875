package com.dratetia.altair.sdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Element with one child slot, text, alternate text and a list of children.
 */
public class TextContainerElement extends BaseElement {

    private BaseElement child;
    private String text;
    private String altText4;
    private List<BaseElement> children = new ArrayList<>();

    /**
     * Gets child.
     *
     * @return the child
     */
    public BaseElement getChild() {
        return child;
    }

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Gets alt text 4.
     *
     * @return the alt text 4
     */
    public String getAltText4() {
        return altText4;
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
     * Sets child.
     *
     * @param child the child
     */
    public void setChild(BaseElement child) {
        this.child = child;
    }

    /**
     * Sets text.
     *
     * @param text the text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets alt text 4.
     *
     * @param altText4 the alt text 4
     */
    public void setAltText4(String altText4) {
        this.altText4 = altText4;
    }

    @Override
    public int getElementType() {
        // Type code 1009 identifies a TextContainerElement.
        return 1009;
    }

}
