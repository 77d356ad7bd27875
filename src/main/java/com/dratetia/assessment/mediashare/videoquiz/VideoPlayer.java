/*
 * Playback control with an integer state and a volume level; AudioFocusController relies on states
 * 1, 2 and 4 and on volume levels 1 and 0.2.
 */
package com.dratetia.assessment.mediashare.videoquiz;

public interface VideoPlayer {
    void play();

    void pause();

    long stop();

    void setVolumeLevel(float level);

    int getPlayerState();

    void setPlayerState(int state);

    /**
     * Callbacks for state changes, errors and the end of playback.
     */
    interface PlayerCallback {
        void onStateChanged(int currentState);

        void onError(Throwable th);

        void onFinished();
    }

}
