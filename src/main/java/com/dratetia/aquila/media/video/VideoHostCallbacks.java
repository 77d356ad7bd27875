/*
 * Lets VideoFragment pass its playback events, progress, caption and speed choices, control
 * visibility, orientation requests and errors to an activity that implements it.
 */
package com.dratetia.aquila.media.video;

import android.os.Bundle;

import com.dratetia.aquila.common.InteractionEvent;

interface VideoHostCallbacks {

    void setControlsVisible(boolean visible);

    void showError(String message, boolean fatal);
    
    void requestLandscape();

    void onPlayerStateChanged(InteractionEvent interactionEvent, Bundle bundle);

    void onProgressChanged(String videoId, long position, long duration);

    void requestPortrait();

    void onCaptionSelected(String language, boolean enabled);

    void onSpeedChanged(float speed);
}
