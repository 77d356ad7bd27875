/*
 * No-op base implementation of VideoEventListener: each of its nine callbacks does nothing, so a
 * subclass can override only the events it cares about and inherit empty handlers for the rest.
 */
package com.dratetia.aquila.media.video.widget;

import com.dratetia.aquila.media.video.VideoEventListener;

public class PlayerEventListener implements VideoEventListener {
    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onError(Throwable cause) {

    }

    @Override
    public void onControlsVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onScrubForward(long delta) {

    }

    @Override
    public void onScrubRewind(long delta) {

    }

    @Override
    public void onPlaybackReady() {

    }

    @Override
    public void onPlaybackResumed() {

    }

    @Override
    public void onOrientationChanged(int orientation) {

    }
}
