package com.dratetia.aquila.media.gallery.widget;

import android.view.View;

import com.dratetia.aquila.media.gallery.data.GalleryItem;

/**
 * Callback that will be notified when an item is tapped.
 */
public interface GalleryItemListener<T extends GalleryItem> {
    /**
     * Callback to notify consumer that a view has been touched.
     * @param position the position in the adapter
     * @param view The specific view that was tapped
     * @param data The data item the representing the gallery item
     */
    void onItemClick(int position, View view, T data);
}
