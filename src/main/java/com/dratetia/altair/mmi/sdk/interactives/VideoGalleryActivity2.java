package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.aquila.common.collection.ParcelableSparseBooleanArray;
import com.dratetia.aquila.media.gallery.data.VideoItem;
import com.dratetia.aquila.media.gallery.widget.GalleryItemListener;
import com.dratetia.aquila.media.gallery.widget.VideoGalleryView;

import java.util.List;

/**
 * Base video gallery screen: a toolbar with the gallery title, a progress bar while the gallery
 * loads, and the list of videos. Subclasses supply the videos and handle taps on them.
 */
public abstract class VideoGalleryActivity2 extends AppCompatActivity implements GalleryItemListener<VideoItem> {

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private VideoGalleryView galleryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(this);
        // Hidden at first, so the gallery shows until showProgress is called.
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        galleryView = new VideoGalleryView(this, null);
        // A height of 0 with weight 1 gives the gallery the height left below the toolbar.
        root.addView(galleryView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // setTitle can run before onCreate has built the toolbar; then only the activity title is
        // set.
        if (toolbar != null) {
            toolbar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    /** Registers the listener for taps on the videos of the gallery. */
    public void setListener(GalleryItemListener<VideoItem> listener) {
        // galleryView exists only after onCreate, so call this afterwards.
        galleryView.setListener(listener);
    }

    /** Shows the videos; selections holds the positions to mark as selected, or null. */
    public void showItems(List<VideoItem> items, ParcelableSparseBooleanArray selections) {
        // Like setListener, this needs onCreate to have run.
        galleryView.setItems(items, selections);
    }

    /** Shows the gallery and hides the progress bar. */
    public void showGallery() {
        progressBar.setVisibility(View.GONE);
        galleryView.setVisibility(View.VISIBLE);
    }

    /** Shows the progress bar in place of the gallery. */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        galleryView.setVisibility(View.GONE);
    }

    /**
     * Takes a View visibility constant and leaves the gallery's own visibility alone.
     */
    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}
