/*
 * Binds a list of gallery items to view holders inflated from one layout resource, and passes item
 * clicks to an optional listener. setData replaces the layout id and the list, and tells the
 * RecyclerView about the change only when asked to. Each bound row view stores its adapter
 * position as its tag, and one shared click listener reads that tag to find the item. The listener
 * field is set and read while holding the adapter's lock.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.gallery.data.GalleryItem;

import java.util.List;

/**
 * Generic class for managing items of a gallery
 * @param <T> type of item managed; based on GalleryItem
 */
class GalleryAdapter<T extends GalleryItem> extends RecyclerView.Adapter<GalleryItemViewHolder> {
    private int layoutId;
    private List<T> items;
    private GalleryItemListener<T> itemListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            synchronized(GalleryAdapter.this) {
                if (itemListener != null) {
                    // The tag is the position stored at the last bind of this view.
                    int position = (int)v.getTag();
                    itemListener.onItemClick(position, v, getItem(position));
                }
            }
        }
    };

    private T getItem(int position) {
        // Gives null for a null or empty list; otherwise the position must lie within the list
        // bounds.
        return getItemCount() > 0 ? items.get(position) : null;
    }

    @Override
    public GalleryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return GalleryItemViewHolder.create(parent, layoutId);
    }

    synchronized void setItemListener(GalleryItemListener<T> listener) {
        if (itemListener != listener) {
            itemListener = listener;
        }
    }

    void setData(int resId, List<T> content, boolean notify) {
        layoutId = resId;
        // Keeps the caller's list by reference. When notify is false, the caller must notify the
        // adapter itself.
        items = content;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(GalleryItemViewHolder holder, int position) {
        holder.bindItem(position, getItem(position));

        // The tag is set again on every bind because recycled views still carry a position from an
        // earlier item.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }
}
