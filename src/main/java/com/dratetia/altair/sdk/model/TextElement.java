package com.dratetia.altair.sdk.model;

/**
 * Text with subtext and an id separate from BaseElement's id.
 */
public class TextElement extends BaseElement {

    private String text;
    /**
     * id3 is independent of the id set by parseBaseElement.
     */
    private String subtext;
    private String id3;

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Gets subtext.
     *
     * @return the subtext
     */
    public String getSubtext() {
        return subtext;
    }

    /**
     * Gets id 3.
     *
     * @return the id 3
     */
    public String getId3() {
        return id3;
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
     * Sets subtext.
     *
     * @param subtext the subtext
     */
    public void setSubtext(String subtext) {
        this.subtext = subtext;
    }

    /**
     * Sets id 3.
     *
     * @param id3 the id 3
     */
    public void setId3(String id3) {
        this.id3 = id3;
    }

    /**
     * Sets unused; the value is ignored.
     *
     * @param unused2 the unused 2
     */
    public void setUnused(String unused2) {
    }

    @Override
    public int getElementType() {
        // Type code 1038 identifies a TextElement.
        return 1038;
    }

}
