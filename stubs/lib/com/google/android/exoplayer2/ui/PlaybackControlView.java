/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-ui), which the registry does
 * not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {
    /**
     * Cannot be built; ExoPlayer's is a FrameLayout with controls.
     */
    private PlaybackControlView() {}

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
