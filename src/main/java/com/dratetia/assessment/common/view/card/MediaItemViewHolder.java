/*
 * Abstract RecyclerView holder for media rows. Subclasses render a MediaItem in bindMedia and
 * refresh playback through updateProgress, whose arguments are named in seconds.
 */
package com.dratetia.assessment.common.view.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.models.MediaItem;

public abstract class MediaItemViewHolder extends RecyclerView.ViewHolder {
    public MediaItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindMedia(MediaItem item);
    public abstract void updateProgress(int currentSec, int totalSec);
}
