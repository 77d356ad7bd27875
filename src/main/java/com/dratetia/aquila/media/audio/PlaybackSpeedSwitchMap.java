/*
 * Gives each PlaybackSpeed constant a case number from 1 to 7, indexed by ordinal and filled once
 * when the class loads.
 */
package com.dratetia.aquila.media.audio;

import com.dratetia.aquila.media.PlaybackSpeed;

/**
 * The array is sized by the enum's constant count, so every ordinal has a slot, and a constant not
 * assigned below keeps 0. For example, HALF reads as 6.
 */
public final class PlaybackSpeedSwitchMap {

    // maps each speed's ordinal to its switch case number
    public static final int[] $SwitchMap$com$dratetia$aquila$media$PlaybackSpeed = new int[PlaybackSpeed.values().length];

    static {
        $SwitchMap$com$dratetia$aquila$media$PlaybackSpeed[PlaybackSpeed.NORMAL.ordinal()] = 1;
        $SwitchMap$com$dratetia$aquila$media$PlaybackSpeed[PlaybackSpeed.CUSTOM_1_25x.ordinal()] = 2;
        $SwitchMap$com$dratetia$aquila$media$PlaybackSpeed[PlaybackSpeed.CUSTOM_1_5x.ordinal()] = 3;
        $SwitchMap$com$dratetia$aquila$media$PlaybackSpeed[PlaybackSpeed.DOUBLE.ordinal()] = 4;
        $SwitchMap$com$dratetia$aquila$media$PlaybackSpeed[PlaybackSpeed.TRIPLE.ordinal()] = 5;
        $SwitchMap$com$dratetia$aquila$media$PlaybackSpeed[PlaybackSpeed.HALF.ordinal()] = 6;
        $SwitchMap$com$dratetia$aquila$media$PlaybackSpeed[PlaybackSpeed.CUSTOM_0_75x.ordinal()] = 7;
    }
}
