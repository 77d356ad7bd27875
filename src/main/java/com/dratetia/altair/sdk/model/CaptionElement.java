package com.dratetia.altair.sdk.model;

/**
 * Caption with text, alternate text, credit and its own note.
 */
public class CaptionElement extends BaseElement {

    private String text;
    private String altText3;
    private String credit2;
    /**
     * This field shadows the note held in ContentItem2; getNote and setNote here read and write
     * only this one.
     */
    private String note;

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Gets alt text 3.
     *
     * @return the alt text 3
     */
    public String getAltText3() {
        return altText3;
    }

    /**
     * Gets credit 2.
     *
     * @return the credit 2
     */
    public String getCredit2() {
        return credit2;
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
     * Sets alt text 3.
     *
     * @param altText3 the alt text 3
     */
    public void setAltText3(String altText3) {
        this.altText3 = altText3;
    }

    /**
     * Sets unused; the value is ignored.
     *
     * @param unused2 the unused 2
     */
    public void setUnused(String unused2) {
    }

    /**
     * Sets credit 2.
     *
     * @param credit2 the credit 2
     */
    public void setCredit2(String credit2) {
        this.credit2 = credit2;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int getElementType() {
        // Type code 1041 identifies a CaptionElement.
        return 1041;
    }

}
