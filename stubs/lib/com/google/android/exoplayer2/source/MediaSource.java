/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.source;

/** A source of media the player is prepared with; the stand-in player reads nothing from it. */
public interface MediaSource {
}
