/*
 * Holds one highlight's character range, id, color and instructor-note flag as plain fields with
 * getters and setters.
 */
package com.dratetia.altair.sdk.annotations.modal;

/**
 * Model Class for handling start and end offset values of highlighted text
 */

public class HighlightDetail {

    /**
     * -1 marks an offset that was never set, since 0 is a valid character position; start and end
     * are stored separately and their order is not checked.
     */
    private int startCharacterOffset = -1;

    private int endCharacterOffset = -1;

    private boolean isInstructorNote = false;

    private String highlightId;

    /**
     * An int color, whereas CITHighlight stores its color as a String, so the two values cannot be
     * assigned to each other directly.
     */
    private int highlightColor;

    public int getEndCharacterOffset() {
        return endCharacterOffset;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public String getHighlightId() {
        return highlightId;
    }

    public int getStartCharacterOffset() {
        return startCharacterOffset;
    }

    public boolean isInstructorNote() {
        return isInstructorNote;
    }

    public void setEndCharacterOffset(int endCharacterOffset) {
        this.endCharacterOffset = endCharacterOffset;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setHighlightId(String highlightId) {
        this.highlightId = highlightId;
    }

    public void setInstructorNote(boolean instructorNote) {
        isInstructorNote = instructorNote;
    }

    public void setStartCharacterOffset(int startCharacterOffset) {
        this.startCharacterOffset = startCharacterOffset;
    }
}
