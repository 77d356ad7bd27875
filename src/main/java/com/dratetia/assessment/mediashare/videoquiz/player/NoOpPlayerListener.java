package com.dratetia.assessment.mediashare.videoquiz.player;

import com.google.android.exoplayer2.p_2;
import com.google.android.exoplayer2.q_2;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.z.g_2;

/**
 * Implements every player callback as empty, so subclasses override only the events they need.
 */
public class NoOpPlayerListener implements q_2.b {
    @Override
    public void e(boolean b) { }

    @Override
    public void f(int i) { }

    @Override
    public void h() { }

    @Override
    public void i(boolean b) { }

    @Override
    public void m(r trackGroups, g_2 trackSelections) { }

    @Override
    public void n(p_2 error) { }

    @Override
    public void o(w timeline, Object manifest) { }

    @Override
    public void s(int i) { }
}
