/*
 * Checked exception that always carries a message, because the private no-argument constructor
 * leaves callers only the message form.
 */
package com.dratetia.assessment.utils.parserutils;

public class HtmlParserException extends Exception {
    private HtmlParserException() {
    }

    public HtmlParserException(String detailMessage) {
        super(detailMessage);
    }
}
