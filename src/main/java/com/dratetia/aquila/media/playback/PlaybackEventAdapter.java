/*
 * Implements every ExoPlayer Player.EventListener callback declared here as an empty method, so a
 * subclass overrides only the events it cares about. None of the methods keeps state or calls back
 * into the player, so an override need not call super. Instances can be registered with a player
 * directly to ignore these events.
 */
package com.dratetia.aquila.media.playback;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Adapter for ExoPlayer event listener
 */
public class PlaybackEventAdapter implements Player.EventListener {

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // nop
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // nop
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // nop
    }

    @Override
    public void onSeekProcessed() {
        // nop
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // nop
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // nop
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        // nop
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // nop
    }
}
