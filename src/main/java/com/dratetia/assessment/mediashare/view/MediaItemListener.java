/*
 * Callbacks for media item screens: a display item being selected, updated with its selection
 * state, or deleted, a finished audio recording handed over as its player, and an upload reported
 * complete with an id and value.
 */
package com.dratetia.assessment.mediashare.view;

import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.assessment.models.SingleDisplayItem;

public interface MediaItemListener {
    void onItemSelected(SingleDisplayItem item);

    void onItemUpdated(SingleDisplayItem item, boolean selected);

    void onAudioRecorded(AudioPlayer player);

    void onItemDeleted(SingleDisplayItem item);

    void onUploadComplete(String id, String value);
}
