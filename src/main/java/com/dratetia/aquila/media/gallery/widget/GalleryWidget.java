package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.GalleryItem;

import java.util.List;

/**
 * Implements the bulk of the Gallery item control/list using a RecyclerView and corresponding
 * helpers (e.g. {@link GalleryAdapter})
 *
 * @param <T> the Type of gallery item (derived from {@link GalleryItem}) to support
 */
public abstract class GalleryWidget<T extends GalleryItem> extends FrameLayout {
    /**
     * The main RecyclerView hosting the gallery
     */
    protected RecyclerView recyclerView;
    /**
     * The main adapter used with the Recycler
     */
    protected GalleryAdapter<T> adapter;

    /**
     * Constructor, that automatically sets up the layout, etc.
     * @param context The context for the view
     * @param attrs The attrs in XML
     */
    public GalleryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setup runs inside the constructor, so a subclass's getAdapter override is called before
        // that subclass's own fields are initialised.
        setup(context);
    }

    /**
     * Core setup and inflation for the widget
     * @param context Standard context
     */
    protected void setup(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_gallery, this, true);
        recyclerView = findViewById(R.id.list);
        // Subclasses override getAdapter to provide a custom adapter; it must be set before
        // setListener or showItems are called, which use it without a null check.
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        // The divider decoration is added once per setup, so calling setup again would stack extra
        // dividers.
        recyclerView.addItemDecoration(new DividerDecoration(context));
    }

    /**
     * Provide items to the gallery
     * @param items List of items to display
     * @param selectedPosition The position of the selected item
     */
    final void showItems(List<T> items, int selectedPosition) {
        // The adapter receives selectedPosition before the list; the meaning of the trailing true
        // is defined by GalleryAdapter.
        adapter.setData(selectedPosition, items, true);
    }

    /**
     * Creation helper for the GalleryAdapter (optional)
     */
    protected GalleryAdapter<T> getAdapter() {
        // Called once from setup, and each call returns a fresh instance.
        return new GalleryAdapter<>();
    }

    /**
     * Set a listener to receive item clicks
     * @param listener Listener to fire
     */
    public void setListener(GalleryItemListener<T> listener) {
        // Replaces any listener previously registered through this method.
        adapter.setItemListener(listener);
    }
}
