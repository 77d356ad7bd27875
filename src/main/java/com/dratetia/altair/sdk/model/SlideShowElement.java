package com.dratetia.altair.sdk.model;

/**
 * Image or video slideshow widget; the slideshow type tells which.
 */
public class SlideShowElement extends WidgetElement {

    /** VIDEO_SLIDESHOW or IMAGE_SLIDESHOW. */
    private String slideshowType;

    /**
     * Returned as set; no check limits it to the two named values.
     */
    public String getSlideshowType() {
        return slideshowType;
    }

    public void setSlideshowType(String slideshowType) {
        this.slideshowType = slideshowType;
    }

    @Override
    public int getElementType() {
        // Type code 1008 identifies a slideshow widget.
        return 1008;
    }
}
