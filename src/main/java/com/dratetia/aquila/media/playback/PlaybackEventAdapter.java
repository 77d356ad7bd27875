package com.dratetia.aquila.media.playback;

import com.google.android.exoplayer2.p_2;
import com.google.android.exoplayer2.q_2;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.z.g_2;

/**
 * Adapter for ExoPlayer event listener
 */
public class PlaybackEventAdapter implements q_2.b {

    /**
     * Every callback is a no-op, so subclasses override only the events they care about.
     */
    @Override
    public void o(w timeline, Object manifest) {
        // nop
    }

    @Override
    public void m(r trackGroups, g_2 trackSelections) {
        // nop
    }

    @Override
    public void s(int playbackState) {
        // nop
    }

    @Override
    public void h() {
        // nop
    }

    @Override
    public void n(p_2 playbackParameters) {
        // nop
    }

    @Override
    public void f(int repeatMode) {
        // nop
    }

    @Override
    public void i(boolean shuffleModeEnabled) {
        // nop
    }

    @Override
    public void e(boolean isLoading) {
        // nop
    }
}
