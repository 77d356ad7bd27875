/*
 * Reacts to Android audio focus changes by driving a VideoPlayer. A lasting loss stops playback, a
 * transient loss pauses it, ducking lowers the volume, and a gain restores play and full volume.
 * The pausedByFocusLoss flag links a transient pause to the next gain, and that gain resumes play
 * only when the controller was built with resumeOnFocusGain.
 */
package com.dratetia.assessment.mediashare.videoquiz;

import android.media.AudioManager;

public class AudioFocusController implements AudioManager.OnAudioFocusChangeListener {
    private final boolean resumeOnFocusGain;
    private VideoPlayer player;
    /**
     * Set only by a transient loss that paused a player in state 4; every other focus event clears
     * it.
     */
    private boolean pausedByFocusLoss = false;

    /**
     * Defaults to not resuming after a transient loss.
     */
    public AudioFocusController(VideoPlayer player) {
        this(player, false);
    }

    public AudioFocusController(VideoPlayer player, boolean resumeOnFocusGain) {
        this.player = player;
        this.resumeOnFocusGain = resumeOnFocusGain;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no player, every focus event is ignored.
        if (player == null)
            return;

        int playerState = player.getPlayerState();

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // From state 1 the player is first moved to state 2 and then told to play.
                if (playerState == 1) {
                    player.setPlayerState(2);
                    player.play();
                } else if (resumeOnFocusGain && pausedByFocusLoss) {
                    // resume after a transient focus loss
                    player.play();
                }
                // Cleared after the check so a later gain does not resume again; the volume goes
                // back to 1 after any duck to 0.2.
                pausedByFocusLoss = false;
                player.setVolumeLevel(1);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocusLoss = false;
                player.stop();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player.getPlayerState() == 4) {
                    pausedByFocusLoss = true;
                    player.pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking clears the flag, so a transient pause followed by a duck and then a gain
                // is not resumed.
                pausedByFocusLoss = false;
                // duck the volume while another app briefly holds focus
                if (playerState == 4)
                    player.setVolumeLevel(0.2f);
                break;
        }
    }
}
