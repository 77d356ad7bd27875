/*
 * Implements every callback of the ExoPlayer event listener shown here with an empty body, so any
 * player event routed to an instance of this class is silently ignored.
 */
package com.dratetia.assessment.mediashare.videoquiz.player;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * A subclass can override only the callbacks it needs and inherit empty handling for the rest.
 */
public class NoOpPlayerListener implements Player.EventListener {
    @Override
    public void onLoadingChanged(boolean b) { }

    @Override
    public void onRepeatModeChanged(int i) { }

    @Override
    public void onSeekProcessed() { }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) { }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters error) { }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) { }

    @Override
    public void onPositionDiscontinuity(int i) { }
}
