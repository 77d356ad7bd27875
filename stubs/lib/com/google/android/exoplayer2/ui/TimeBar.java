/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-ui), which the registry does
 * not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.ui;

public interface TimeBar {
    void addListener(OnScrubListener listener);
    void removeListener(OnScrubListener listener);
    void setEnabled(boolean enabled);
    void setPosition(long position);
    void setBufferedPosition(long bufferedPosition);
    void setDuration(long duration);

    interface OnScrubListener {
        void onScrubStart(TimeBar timeBar, long position);
        void onScrubMove(TimeBar timeBar, long position);
        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }
}
