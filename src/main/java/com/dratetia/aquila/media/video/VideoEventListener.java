/*
 * Declares the player events a video listener receives on top of PlayerControl.PlayerListener:
 * readiness, resume, control visibility, orientation and scrub destinations.
 */
package com.dratetia.aquila.media.video;

import com.dratetia.aquila.media.PlayerControl;

public interface VideoEventListener extends PlayerControl.PlayerListener {

    void onPlaybackReady();

    void onControlsVisibilityChanged(boolean visible);

    void onPlaybackResumed();

    void onScrubForward(long destination);

    void onOrientationChanged(int orientation);

    void onScrubRewind(long destination);
}
