/*
 * Implements Player.EventListener with empty bodies for the callbacks declared here, so a subclass
 * overrides only the events it cares about.
 */
package com.dratetia.ada.common.media;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class PlaybackEventAdapter implements Player.EventListener {

    /**
     * Each empty body drops the player's notification unless a subclass overrides it.
     */
    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPositionDiscontinuity(int state) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Playback speed and pitch changes are ignored unless overridden.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }
}
