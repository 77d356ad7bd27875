/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls.
 */
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Keeps the overrides and disabled renderers the app sets. The stand-in player has no renderers,
 * so no track info is ever mapped and getCurrentMappedTrackInfo() returns null.
 */
public abstract class MappingTrackSelector extends TrackSelector {

    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class MappedTrackInfo {
        public final int length;
        private final TrackGroupArray[] trackGroups;
        private final int[][][] formatSupport;

        MappedTrackInfo(TrackGroupArray[] trackGroups, int[][][] formatSupport) {
            this.trackGroups = trackGroups;
            this.formatSupport = formatSupport;
            this.length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return formatSupport[rendererIndex][groupIndex][trackIndex];
        }
    }

    private final SparseBooleanArray rendererDisabledFlags = new SparseBooleanArray();
    private final SparseArray<SelectionOverride> selectionOverrides = new SparseArray<>();
    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public final void setRendererDisabled(int rendererIndex, boolean disabled) {
        rendererDisabledFlags.put(rendererIndex, disabled);
    }

    public final boolean getRendererDisabled(int rendererIndex) {
        return rendererDisabledFlags.get(rendererIndex);
    }

    /**
     * The groups argument is ignored, so only one override is kept per renderer. The library keeps
     * one per renderer and track group array, and a change starts a new track selection.
     */
    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups,
            SelectionOverride override) {
        selectionOverrides.put(rendererIndex, override);
    }
}
