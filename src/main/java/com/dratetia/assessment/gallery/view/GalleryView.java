package com.dratetia.assessment.gallery.view;

import com.dratetia.assessment.gallery.model.GalleryItem;

/**
 * Receives the tile picked in the gallery grid.
 */
public interface GalleryView {

    /**
     * GalleryActivity uses only type and filePath, and it ignores filePath for action tiles.
     */
    void onMediaSelected(GalleryItem.MediaType type, String thumbnailPath, String filePath);
}
