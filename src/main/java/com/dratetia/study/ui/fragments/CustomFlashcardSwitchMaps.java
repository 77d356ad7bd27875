/*
 * Holds two ordinal-indexed tables that are filled once when the class initializes. One numbers
 * CustomFlashcardActionMode values as CREATE 1 and EDIT 2. The other numbers DeckType values as
 * CUSTOM 1, PRACTICE 2 and KEY_TERMS 3.
 */
package com.dratetia.study.ui.fragments;

import com.dratetia.study.model.enums.CustomFlashcardActionMode;
import com.dratetia.study.model.enums.DeckType;

/**
 * Ordinal lookup tables for switches over {@link CustomFlashcardActionMode} and {@link DeckType}.
 */
public final class CustomFlashcardSwitchMaps {
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$CustomFlashcardActionMode = new int[CustomFlashcardActionMode.values().length];
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$DeckType;

  static {
    $SwitchMap$com$dratetia$study$model$enums$CustomFlashcardActionMode[CustomFlashcardActionMode.CREATE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$CustomFlashcardActionMode[CustomFlashcardActionMode.EDIT.ordinal()] = 2;
    // Of the DeckType tables in this package, only this one gives KEY_TERMS a case number, 3. Any
    // DeckType not listed reads 0.
    $SwitchMap$com$dratetia$study$model$enums$DeckType = new int[DeckType.values().length];
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.CUSTOM.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.PRACTICE.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.KEY_TERMS.ordinal()] = 3;
  }
}
