/*
 * Contract for paged gallery loading: reset a position, fetch chunks of images or videos by limit
 * and start, release resources, and report progress through LoadingCallback.
 */
package com.dratetia.assessment.gallerymedia;

import com.dratetia.assessment.gallery.model.GalleryItem;

import java.util.ArrayList;

public interface GalleryDataSource {
    void reset();

    ArrayList<GalleryItem> loadImages(int limit, int start);

    ArrayList<GalleryItem> loadVideos(int limit, int start);

    void release();

    interface LoadingCallback {
        void hideLoading();

        void showLoading();
    }
}
