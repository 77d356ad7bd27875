/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls; the player plays nothing but moves
 * through the states a real player reports (idle, buffering, ready) and keeps its clock.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {}

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context, trackSelector);
    }
}
