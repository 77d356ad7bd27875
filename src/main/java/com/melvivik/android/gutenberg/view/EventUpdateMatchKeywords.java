/*
 * Wraps one keywords string for a keyword-matching update event.
 */
package com.melvivik.android.gutenberg.view;

public class EventUpdateMatchKeywords {

    public String keywords;

    public EventUpdateMatchKeywords(String keywords)
    {
        this.keywords = keywords;
    }
}
