/*
 * Holds int tables that map the constants of three note and search action enums to case numbers
 * for switch statements, one table per enum. Each array has one slot per constant, indexed by
 * ordinal(). Slots left unassigned stay 0, which a switch reads as its default branch. The static
 * block creates the second and third tables and fills all three once at class load.
 */
package com.melvivik.vegareader.analytics;

// Ordinal lookup tables for switch statements over the ContentEvents action enums.
public final class NoteActionSwitchMap {
    /**
     * NoteAction maps only CREATE to 1 and EDIT to 2; any further constant the enum has reads 0.
     */
    public static final int[] $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NoteAction = new int[ContentEvents.NoteAction.values().length];
    /**
     * SearchAction maps QUERY, SELECT, SHOW_ALL and SCROLL to 1 through 4 in that order,
     * regardless of their ordinals. For example, SCROLL yields case 4 at whatever ordinal it sits.
     */
    public static final int[] $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$SearchAction;
    /**
     * NotesPanelAction is a different enum from NoteAction, so its CREATE and EDIT get their own
     * slots here, even though they share names and case numbers 1 and 2 with that table.
     */
    public static final int[] $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction;

    static {
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NoteAction[ContentEvents.NoteAction.CREATE.ordinal()] = 1;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NoteAction[ContentEvents.NoteAction.EDIT.ordinal()] = 2;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$SearchAction = new int[ContentEvents.SearchAction.values().length];
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$SearchAction[ContentEvents.SearchAction.QUERY.ordinal()] = 1;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$SearchAction[ContentEvents.SearchAction.SELECT.ordinal()] = 2;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$SearchAction[ContentEvents.SearchAction.SHOW_ALL.ordinal()] = 3;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$SearchAction[ContentEvents.SearchAction.SCROLL.ordinal()] = 4;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction = new int[ContentEvents.NotesPanelAction.values().length];
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.CREATE.ordinal()] = 1;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.EDIT.ordinal()] = 2;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.DELETE.ordinal()] = 3;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.OPENCONTENT.ordinal()] = 4;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.SELECT.ordinal()] = 5;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.SELECTALL.ordinal()] = 6;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.DESELECT.ordinal()] = 7;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.DESELECTALL.ordinal()] = 8;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.EXPORTNOTES.ordinal()] = 9;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.ADDTAG.ordinal()] = 10;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.REMOVETAG.ordinal()] = 11;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.FILTERBYCHAPTER.ordinal()] = 12;
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.FILTERBYTAG.ordinal()] = 13;
        // FILTERBYCOLOR takes 14, the highest case. The table maps 14 constants, so any more that
        // the enum has are left at 0.
        $SwitchMap$com$pearson$vegareader$analytics$ContentEvents$NotesPanelAction[ContentEvents.NotesPanelAction.FILTERBYCOLOR.ordinal()] = 14;
    }
}
