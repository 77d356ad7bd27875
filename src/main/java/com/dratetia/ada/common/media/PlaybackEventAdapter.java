package com.dratetia.ada.common.media;

import com.google.android.exoplayer2.p_2;
import com.google.android.exoplayer2.q_2;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.z.g_2;

/**
 * Empty implementations of every listener callback, so subclasses override only the events they
 * need.
 */
public class PlaybackEventAdapter implements q_2.b {

    @Override
    public void h() {
    }

    @Override
    public void o(w timeline, Object manifest) {
    }

    @Override
    public void m(r trackGroups, g_2 trackSelections) {
    }

    @Override
    public void f(int state) {
    }

    @Override
    public void i(boolean isLoading) {
    }

    @Override
    public void s(int repeatMode) {
    }

    @Override
    public void e(boolean shuffleModeEnabled) {
    }

    @Override
    public void n(p_2 parameters) {
    }
}
