package com.dratetia.altair.sdk.interactive.view.gallery.videogallery;

import com.dratetia.altair.sdk.assessment.view.ErrorListener;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.VideoItem;

/**
 * Listener for video gallery loading results
 *
 */
interface VideoGalleryCallback extends ErrorListener {

    /**
     * Listener method triggered when the video gallery object is loaded
     *
     * @param gallery new gallery object
     */
    void onGalleryLoaded(final Gallery<VideoItem> gallery);
}
