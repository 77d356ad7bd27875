/*
 * Holds one settable text string; onTextChanged has an empty body, so calling it does nothing
 * unless a subclass overrides it.
 */
package com.dratetia.altair.sdk.reader.cite.model;

public class PageTextHolder {
    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void onTextChanged(String content) {
    }
}
