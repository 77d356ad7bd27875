/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls; the player plays nothing but moves
 * through the states a real player reports (idle, buffering, ready) and keeps its clock.
 */
package com.google.android.exoplayer2;

public interface ControlDispatcher {
    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);
    boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);
    boolean dispatchSetRepeatMode(Player player, int repeatMode);
    boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled);
}
