/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls; the player plays nothing but moves
 * through the states a real player reports (idle, buffering, ready) and keeps its clock.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TRACK_TYPE_UNKNOWN = -1;

    private C() {}
}
