/*
 * Pairs a highlight's current text and offset range with its earlier text and earlier end offset,
 * as plain fields.
 */
package com.dratetia.altair.sdk.annotations.modal;

public class HighlightInfo {

    private String previousHighlightText;

    private String highlightText;

    private int startOffsetValue;

    private int endOffsetValue;

    /**
     * Public with no accessors, unlike the other fields, so it is read and written directly; it
     * starts at 0 and has no matching previous start offset.
     */
    public int previousEndOffsetValue;

    public int getEndOffsetValue() {
        return endOffsetValue;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public String getPreviousHighlightText() {
        return previousHighlightText;
    }

    public int getStartOffsetValue() {
        return startOffsetValue;
    }

    public void setEndOffsetValue(int endOffsetValue) {
        this.endOffsetValue = endOffsetValue;
    }

    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setPreviousHighlightText(String previousHighlightText) {
        this.previousHighlightText = previousHighlightText;
    }

    public void setStartOffsetValue(int startOffsetValue) {
        this.startOffsetValue = startOffsetValue;
    }
}
