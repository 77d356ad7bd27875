package com.dratetia.altair.sdk.model;

/**
 * Text element carrying a flagged state that is false by default.
 */
public class FlagElement extends BaseElement {

    private String text;
    private boolean flagged;

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Is flagged boolean.
     *
     * @return the boolean
     */
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Sets flagged.
     *
     * @param flagged the flagged
     */
    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Sets text.
     *
     * @param text the text
     */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getElementType() {
        // Type code 1013 identifies a FlagElement.
        return 1013;
    }

}
