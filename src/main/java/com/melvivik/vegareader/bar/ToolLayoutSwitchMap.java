/*
 * Holds two int tables that map ToolLayoutView.ToolType constants to case numbers for two
 * different switch statements. Both index by ordinal() and have one slot per constant. Unassigned
 * constants read 0, the default branch.
 */
package com.melvivik.vegareader.bar;

import com.melvivik.vegareader.view.ToolLayoutView;

// Ordinal lookup tables for switch statements over ToolLayoutView.ToolType.
public final class ToolLayoutSwitchMap {
    public static final int[] $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType = new int[ToolLayoutView.ToolType.values().length];
    public static final int[] $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType$;

    static {
        // Filled in the static block after the first array's initializer runs. TABLE_OF_CONTENT,
        // SEARCH and NOTES_PANEL get 1 to 3 in both tables.
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType[ToolLayoutView.ToolType.TABLE_OF_CONTENT.ordinal()] = 1;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType[ToolLayoutView.ToolType.SEARCH.ordinal()] = 2;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType[ToolLayoutView.ToolType.NOTES_PANEL.ordinal()] = 3;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType[ToolLayoutView.ToolType.STUDY_GUIDE.ordinal()] = 4;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType[ToolLayoutView.ToolType.FONT_SETTINGS.ordinal()] = 5;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType[ToolLayoutView.ToolType.AUDIO.ordinal()] = 6;
        // The second table maps the same six tool types in a different order, so AUDIO is case 4
        // here and 6 in the first. A switch must use the table its case labels were numbered for,
        // or it would act on the wrong tool.
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType$ = new int[ToolLayoutView.ToolType.values().length];
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType$[ToolLayoutView.ToolType.TABLE_OF_CONTENT.ordinal()] = 1;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType$[ToolLayoutView.ToolType.SEARCH.ordinal()] = 2;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType$[ToolLayoutView.ToolType.NOTES_PANEL.ordinal()] = 3;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType$[ToolLayoutView.ToolType.AUDIO.ordinal()] = 4;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType$[ToolLayoutView.ToolType.STUDY_GUIDE.ordinal()] = 5;
        $SwitchMap$com$pearson$vegareader$view$ToolLayoutView$ToolType$[ToolLayoutView.ToolType.FONT_SETTINGS.ordinal()] = 6;
    }
}
