package com.dratetia.aquila.media.gallery.data;

import com.dratetia.aquila.common.data.MediaItem;

/**
 * A {@link MediaItem} that can be shown in a gallery
 */
public interface GalleryItem extends MediaItem {

    /**
     * Return a ratio that indicates the width of the thumbnail relative to the height.  This ratio
     * is not guaranteed to be the same as determined by the act of sizing the resource to fit the
     * same area.
     * @return resource size ratio of w:h
     */
    float thumbnailAspectRatio();
}
