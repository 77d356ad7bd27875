/*
 * Builds one DeckType table indexed by ordinal when the class initializes. CUSTOM becomes 1,
 * PRACTICE becomes 2, and every other constant stays at 0.
 */
package com.dratetia.study.ui.fragments;

import com.dratetia.study.model.enums.DeckType;

/**
 * Ordinal lookup table for switches over {@link DeckType}.
 */
public final class DeckTypeFallbackSwitchMaps {
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$DeckType = new int[DeckType.values().length];

  static {
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.CUSTOM.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.PRACTICE.ordinal()] = 2;
  }
}
