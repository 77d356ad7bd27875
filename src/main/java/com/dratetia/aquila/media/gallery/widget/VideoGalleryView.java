/*
 * Gallery widget for video items, laid out in a list by a smooth-scrolling linear layout manager.
 * setItems wraps the given selections in a new ParcelableSparseBooleanArray and then shows the
 * items. Its adapter inflates the video row layout for every holder. Binding puts each video's
 * duration on the thumbnail view, shows the replay overlay at positions flagged in the selection,
 * and shows the play overlay everywhere else.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.aquila.common.collection.ParcelableSparseBooleanArray;
import com.dratetia.ada.common.SmoothScrollingLinearLayoutManager;
import com.dratetia.aquila.common.ui.widget.video.VideoThumbnailView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.GalleryItem;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import java.util.List;

public class VideoGalleryView extends GalleryWidget<VideoItem> {
    private ParcelableSparseBooleanArray selection = null;
    private Drawable replayOverlay = null;

    public VideoGalleryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void setup(Context context) {
        // Runs the superclass setup before replacing the layout manager on recyclerView.
        super.setup(context);

        recyclerView.setLayoutManager(new SmoothScrollingLinearLayoutManager(getContext()));
    }

    public void setItems(List<VideoItem> items, ParcelableSparseBooleanArray selections) {
        // The selection is stored before showItems so that any binding it triggers reads the new
        // selection.
        selection = new ParcelableSparseBooleanArray(selections);
        showItems(items, R.layout.view_video_gallery_item);
    }

    /*
        GalleryWidget interface
     */

    @Override
    protected GalleryAdapter<VideoItem> getAdapter() {
        // Each call returns a new adapter. Its holders always inflate the video row layout, so the
        // layout id passed through setData plays no part in inflation here.
        return new GalleryAdapter<VideoItem>() {
            @Override
            public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_video_gallery_item, parent, false);
                return new VideoViewHolder(v);
            }
        };
    }

    private class VideoViewHolder extends GalleryItemViewHolder {
        VideoViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        <T extends GalleryItem> void bindItem(int position, T obj) {
            super.bindItem(position, obj);

            // Only a VideoThumbnailView gets a duration and an overlay; any other hero view is
            // left as the superclass bound it.
            if (heroImage != null && heroImage instanceof VideoThumbnailView) {
                // Items that are not VideoItem get a duration of 0.
                long duration = obj instanceof VideoItem ? ((VideoItem) obj).duration : 0;
                ((VideoThumbnailView) heroImage).setDuration(duration);

                // Unselected positions get the default play overlay back, so a recycled holder
                // keeps no replay overlay from earlier.
                if (selection != null && selection.get(position)) {
                    Context ctx = heroImage.getContext();
                    // Uses the replayOverlay field when it is set; otherwise the replay drawable
                    // is loaded fresh on each bind.
                    Drawable overlay = replayOverlay == null ?
                            androidx.core.content.ContextCompat.getDrawable(ctx, R.drawable.ic_video_replay_filled_white_48dp) :
                            replayOverlay;
                    ((VideoThumbnailView) heroImage).setOverlay(overlay);
                } else {
                    ((VideoThumbnailView) heroImage).setOverlay(androidx.core.content.ContextCompat.getDrawable(
                            heroImage.getContext(), R.drawable.ic_video_play_filled_white_48dp));
                }
            }
        }
    }
}
