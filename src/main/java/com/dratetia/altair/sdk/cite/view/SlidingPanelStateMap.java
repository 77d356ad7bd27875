/*
 * Maps each SlidingUpPanelLayout panel state, by its ordinal, to a switch index. COLLAPSED maps to
 * 1, EXPANDED maps to 2, and every other state stays 0.
 */
package com.dratetia.altair.sdk.cite.view;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Switch indices for the sliding panel states.
 */
public final class SlidingPanelStateMap {
    /**
     * The array is sized to the enum's value count, so the ordinal of every state is a valid
     * index.
     */
    public static final int[] $SwitchMap$com$sothree$slidinguppanel$SlidingUpPanelLayout$PanelState = new int[SlidingUpPanelLayout.PanelState.values().length];

    static {
        $SwitchMap$com$sothree$slidinguppanel$SlidingUpPanelLayout$PanelState[SlidingUpPanelLayout.PanelState.COLLAPSED.ordinal()] = 1;
        $SwitchMap$com$sothree$slidinguppanel$SlidingUpPanelLayout$PanelState[SlidingUpPanelLayout.PanelState.EXPANDED.ordinal()] = 2;
    }
}
