/*
 * Holds two StudySummaryDeckViewMode tables and two DeckType tables, all indexed by ordinal and
 * filled once when the class initializes. The view-mode tables number constants differently, so a
 * caller must read the table that matches its own case numbers. Slots for constants not listed
 * keep 0.
 */
package com.dratetia.study.ui.fragments;

import com.dratetia.study.model.enums.DeckType;
import com.dratetia.study.model.enums.StudySummaryDeckViewMode;

/**
 * Ordinal lookup tables for switches over {@link StudySummaryDeckViewMode} and {@link DeckType}.
 */
public final class SummaryDeckSwitchMaps {
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$StudySummaryDeckViewMode = new int[StudySummaryDeckViewMode.values().length];
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$StudySummaryDeckViewMode$;
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$DeckType;
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$DeckType$;

  static {
    // The first view-mode table marks only FAVORITE, with 1, so ALL, CORRECT and INCORRECT read 0
    // in it.
    $SwitchMap$com$dratetia$study$model$enums$StudySummaryDeckViewMode[StudySummaryDeckViewMode.FAVORITE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$StudySummaryDeckViewMode$ = new int[StudySummaryDeckViewMode.values().length];
    // The second table numbers four modes in order: ALL 1, FAVORITE 2, CORRECT 3, INCORRECT 4. So
    // FAVORITE gives 1 from the first table but 2 from this one.
    $SwitchMap$com$dratetia$study$model$enums$StudySummaryDeckViewMode$[StudySummaryDeckViewMode.ALL.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$StudySummaryDeckViewMode$[StudySummaryDeckViewMode.FAVORITE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$model$enums$StudySummaryDeckViewMode$[StudySummaryDeckViewMode.CORRECT.ordinal()] = 3;
    $SwitchMap$com$dratetia$study$model$enums$StudySummaryDeckViewMode$[StudySummaryDeckViewMode.INCORRECT.ordinal()] = 4;
    $SwitchMap$com$dratetia$study$model$enums$DeckType = new int[DeckType.values().length];
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.CUSTOM.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.PRACTICE.ordinal()] = 2;
    // Both DeckType tables hold the same values, CUSTOM 1 and PRACTICE 2. They are separate
    // arrays, so writing a slot in one leaves the other unchanged.
    $SwitchMap$com$dratetia$study$model$enums$DeckType$ = new int[DeckType.values().length];
    $SwitchMap$com$dratetia$study$model$enums$DeckType$[DeckType.CUSTOM.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$DeckType$[DeckType.PRACTICE.ordinal()] = 2;
  }
}
