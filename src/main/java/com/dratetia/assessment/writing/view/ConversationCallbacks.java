package com.dratetia.assessment.writing.view;

import com.dratetia.aquila.media.audio.impl.AudioPlayer;
import com.dratetia.assessment.writing.ConversationItem;

/**
 * Callbacks handled by the {@link ConversationListFragment} fragment.
 */
public interface ConversationCallbacks {

    /**
     * Opens a reply to the given item.
     */
    void addReply(ConversationItem item);

    void setAudioPlayer(AudioPlayer audioPlayer);
}
