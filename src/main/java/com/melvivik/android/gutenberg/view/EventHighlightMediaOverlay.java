/*
 * Carries the element id, the active CSS class name and the MoPar entry for one media-overlay
 * highlight event, all as public mutable fields.
 */
package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.epub.model.MoPar;

public class EventHighlightMediaOverlay {

    public String mediaOverlayTagId;
    public String moActiveClass;
    public MoPar moPar;

    public EventHighlightMediaOverlay(String mediaOverlayTagId, String moActiveClass, MoPar moPar)
    {
        this.mediaOverlayTagId = mediaOverlayTagId;
        this.moActiveClass = moActiveClass;
        this.moPar = moPar;
    }
}
