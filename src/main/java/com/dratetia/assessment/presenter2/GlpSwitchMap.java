/*
 * Holds two int arrays with one slot per ProgramType constant. Only GLP's ordinal holds 1 and
 * every other slot stays 0; both arrays are filled identically when the class loads.
 */
package com.dratetia.assessment.presenter2;

import com.dratetia.assessment.utils.ProgramType;

/**
 * Switch tables mapping platform ordinals to case indices.
 */
public final class GlpSwitchMap {
    public static final int[] PLATFORM_SWITCH_MAP = new int[ProgramType.values().length];
    public static final int[] PLATFORM_SWITCH_MAP_COPY;

    static {
        PLATFORM_SWITCH_MAP[ProgramType.GLP.ordinal()] = 1;
        PLATFORM_SWITCH_MAP_COPY = new int[ProgramType.values().length];
        PLATFORM_SWITCH_MAP_COPY[ProgramType.GLP.ordinal()] = 1;
    }
}
