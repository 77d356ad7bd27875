/*
 * Plain event value pairing a source URL string with an int percentage, both set once in the
 * constructor.
 */
package com.melvivik.android.gutenberg.events;

public class ExtractProgressEvent {

    public String sourceUrl;
    public int percentage;

    public ExtractProgressEvent(String url, int percent) {
        sourceUrl = url;
        percentage = percent;
    }
}
