package com.dratetia.aquila.media;

/**
 * Control surface used by AudioFocusHandler; state values are plain ints.
 */
public interface PlayerControl {

    int getPlayerState();
    public void setPlayerState(int state);

    void play();

    void pause();

    /**
     * Returns a long whose meaning is up to the implementation.
     */
    long stop();

    /**
     * Set volume for this player as level value.
     * Usually it may be used for volume control when ducking mode enabled
     *
     * @param level value is from 0.0f to 1.0f inclusive.
     */
    void setVolumeLevel(float level);

    interface PlayerListener {
        public void onStateChanged(int state);

        public void onPrepared();

        public void onError(Throwable cause);
    }
}
