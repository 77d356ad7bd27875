/*
 * Callbacks through which an audio screen shows track details and receives its player.
 */
package com.dratetia.assessment.audio.view;

import com.dratetia.aquila.media.audio.impl.AudioPlayer;

public interface AudioView {

    void showTrackInfo(String title, String bookImagePath);

    void setAudio(AudioPlayer audioPlayer);
}
