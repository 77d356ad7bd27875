package com.dratetia.altair.sdk.interactive.view.gallery.imagegallery;

import com.dratetia.altair.sdk.assessment.view.ErrorListener;
import com.dratetia.aquila.media.gallery.data.Gallery;

/**
 * Listener for image gallery loading results
 *
 */
interface ImageGalleryCallback extends ErrorListener {

    /**
     * Listener method triggered when the image gallery object is loaded
     *
     * @param gallery new gallery object
     */
    void onGalleryLoaded(final Gallery gallery);
}
