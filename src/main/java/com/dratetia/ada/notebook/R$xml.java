/*
 * Gives five named int constants for XML entries, consecutive from 2132148230 to 2132148234, in a
 * final class that cannot be instantiated.
 */
package com.dratetia.ada.notebook;

public final class R$xml {
    public static final int standalone_badge = 2132148230;
    public static final int standalone_badge_gravity_bottom_end = 2132148231;
    public static final int standalone_badge_gravity_bottom_start = 2132148232;
    public static final int standalone_badge_gravity_top_start = 2132148233;
    public static final int standalone_badge_offset = 2132148234;

    private R$xml() {}
}
