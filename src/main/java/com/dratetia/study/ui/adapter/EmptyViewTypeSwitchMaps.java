/*
 * Maps StudyViewType ordinals to case numbers in one table, filled once at class initialization.
 * TermDefEmpty gives 1, FavoritesEmpty gives 2, and any other constant gives 0.
 */
package com.dratetia.study.ui.adapter;

import com.dratetia.study.model.enums.StudyViewType;

/**
 * Ordinal lookup table for switches over {@link StudyViewType}.
 */
public final class EmptyViewTypeSwitchMaps {
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$StudyViewType = new int[StudyViewType.values().length];

  static {
    $SwitchMap$com$dratetia$study$model$enums$StudyViewType[StudyViewType.TermDefEmpty.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$StudyViewType[StudyViewType.FavoritesEmpty.ordinal()] = 2;
  }
}
