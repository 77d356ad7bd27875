/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls; the player plays nothing but moves
 * through the states a real player reports (idle, buffering, ready) and keeps its clock.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;

    /** Every callback has an empty default, so listeners implement only what they need. */
    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest) {}
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
        default void onLoadingChanged(boolean isLoading) {}
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
        default void onRepeatModeChanged(int repeatMode) {}
        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
        default void onPlayerError(ExoPlaybackException error) {}
        default void onPositionDiscontinuity() {}
        default void onPositionDiscontinuity(int reason) {}
        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
        default void onSeekProcessed() {}
    }

    void addListener(EventListener listener);
    void removeListener(EventListener listener);
    int getPlaybackState();
    void setPlayWhenReady(boolean playWhenReady);
    boolean getPlayWhenReady();
    void setRepeatMode(int repeatMode);
    int getRepeatMode();
    void setShuffleModeEnabled(boolean shuffleModeEnabled);
    boolean getShuffleModeEnabled();
    void seekToDefaultPosition();
    void seekTo(long positionMs);
    void seekTo(int windowIndex, long positionMs);
    void setPlaybackParameters(PlaybackParameters playbackParameters);
    PlaybackParameters getPlaybackParameters();
    void stop();
    void release();
    long getDuration();
    long getCurrentPosition();
    long getContentPosition();
    long getBufferedPosition();
    boolean isCurrentWindowSeekable();
}
