package com.dratetia.altair.sdk.model;

/**
 * An image of a tiny quiz: source and alt text.
 */
public class ImageElement extends BaseElement {

    private String src;
    private String alt;

    /**
     * Returns src exactly as it was set, without resolving it against any base.
     */
    public String getImageUrl() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    @Override
    public int getElementType() {
        return 0;
    }
}
