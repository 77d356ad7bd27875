/*
 * Turns audio focus changes into PlayerControl calls: full loss stops, transient loss pauses,
 * ducking lowers the volume (or pauses when pauseOnDuck is set), and regaining focus restores full
 * volume. pausedByFocus records whether this handler paused playback, so that a gain resumes only
 * those pauses.
 */
package com.dratetia.aquila.media;

import android.media.AudioManager;

public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    private PlayerControl player;
    private final boolean pauseOnDuck;
    private boolean pausedByFocus = false;

    public AudioFocusHandler(final PlayerControl controller) {
        this(controller, false);
    }

    public AudioFocusHandler(final PlayerControl controller, final boolean pauseOnDuck) {
        this.player = controller;
        this.pauseOnDuck = pauseOnDuck;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (null == player) {
            return;
        }
        final int playerState = player.getPlayerState();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A player in state 1 moves to state 2 and plays. Otherwise, playback paused here
                // resumes only when pauseOnDuck is true.
                if (playerState == 1) {
                    player.setPlayerState(2);
                    player.play();
                } else if (pauseOnDuck && pausedByFocus) {
                    player.play();
                }
                pausedByFocus = false;
                player.setVolumeLevel(1.0f); // restore volume
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocus = false;
                player.stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Only a player in state 4 is paused. In every other state the flag is left as it
                // was.
                if (player.getPlayerState() == 4) {
                    pausedByFocus = true;
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                pausedByFocus = false;
                if (playerState == 4) {
                    if (pauseOnDuck) {
                        pausedByFocus = true;
                        player.pause();
                    } else {
                        // Volume level 0.2 is kept until the next focus gain resets it to 1.0.
                        player.setVolumeLevel(0.2f); // ducked volume
                    }
                }
                break;
        }
    }
}
