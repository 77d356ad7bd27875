/*
 * Holds two ordinal-indexed tables, filled once when the class initializes. One numbers
 * StudyInteractive values as FLASHCARDS 1 and TEXT_INPUT 2. The other numbers DeckType values as
 * CUSTOM 1 and PRACTICE 2.
 */
package com.dratetia.study.ui.fragments;

import com.dratetia.study.model.enums.DeckType;
import com.dratetia.study.model.enums.StudyInteractive;

/**
 * Ordinal lookup tables for switches over {@link StudyInteractive} and {@link DeckType}.
 */
public final class FlashcardTextInputSwitchMaps {
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$StudyInteractive = new int[StudyInteractive.values().length];
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$DeckType;

  static {
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive[StudyInteractive.FLASHCARDS.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive[StudyInteractive.TEXT_INPUT.ordinal()] = 2;
    // The DeckType table is final but allocated only here, so it must exist before its entries are
    // written. Constants other than CUSTOM and PRACTICE read 0.
    $SwitchMap$com$dratetia$study$model$enums$DeckType = new int[DeckType.values().length];
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.CUSTOM.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.PRACTICE.ordinal()] = 2;
  }
}
