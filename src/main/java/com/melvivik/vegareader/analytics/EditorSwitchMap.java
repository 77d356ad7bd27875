/*
 * Holds int tables that turn enum constants of the tool event types into small case numbers for
 * switch statements, one table per switch. Each table is sized to its enum's values().length and
 * indexed by ordinal(), so any constant fits. Constants not assigned below read 0 and land in the
 * switch's default branch. All tables are filled once, in the static block, when the class loads.
 */
package com.melvivik.vegareader.analytics;

// Ordinal lookup tables for switch statements over the ToolEvents enums.
public final class EditorSwitchMap {
    /**
     * Created in its initializer, which runs before the static block that fills it.
     */
    public static final int[] $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$FontSettingsAction = new int[ToolEvents.FontSettingsAction.values().length];
    /**
     * There are two AudioAction tables because two switches cover different constants. This one
     * maps only CHANGE_SPEED to 1, so PLAY reads 0 here.
     */
    public static final int[] $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$AudioAction;
    /**
     * Maps PLAY, PAUSE and SEEK_AUDIO to 1, 2 and 3. For example, a switch over PAUSE that uses
     * this table takes case 2, while CHANGE_SPEED reads 0.
     */
    public static final int[] $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$AudioAction$;
    public static final int[] $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$VideoProperty;

    static {
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$FontSettingsAction[ToolEvents.FontSettingsAction.OPEN.ordinal()] = 1;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$FontSettingsAction[ToolEvents.FontSettingsAction.CLOSE.ordinal()] = 2;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$FontSettingsAction[ToolEvents.FontSettingsAction.CHANGE_CHAR_CASE.ordinal()] = 3;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$FontSettingsAction[ToolEvents.FontSettingsAction.CHANGE_COLOR_MODE.ordinal()] = 4;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$FontSettingsAction[ToolEvents.FontSettingsAction.CHANGE_FONT_SIZE.ordinal()] = 5;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$FontSettingsAction[ToolEvents.FontSettingsAction.CHANGE_FONT_STYLE.ordinal()] = 6;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$FontSettingsAction[ToolEvents.FontSettingsAction.CHANGE_LINE_SPACING.ordinal()] = 7;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$AudioAction = new int[ToolEvents.AudioAction.values().length];
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$AudioAction[ToolEvents.AudioAction.CHANGE_SPEED.ordinal()] = 1;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$AudioAction$ = new int[ToolEvents.AudioAction.values().length];
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$AudioAction$[ToolEvents.AudioAction.PLAY.ordinal()] = 1;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$AudioAction$[ToolEvents.AudioAction.PAUSE.ordinal()] = 2;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$AudioAction$[ToolEvents.AudioAction.SEEK_AUDIO.ordinal()] = 3;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$VideoProperty = new int[ToolEvents.VideoProperty.values().length];
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$VideoProperty[ToolEvents.VideoProperty.PLAYBACK_RATE.ordinal()] = 1;
        $SwitchMap$com$pearson$vegareader$analytics$ToolEvents$VideoProperty[ToolEvents.VideoProperty.PROGRESS_VIDEO.ordinal()] = 2;
    }
}
