/*
 * Keeps two StudyViewType tables indexed by ordinal. Each marks only TermDefItem, with 1, so every
 * other constant reads 0 in both.
 */
package com.dratetia.study.ui.deck;

import com.dratetia.study.model.enums.StudyViewType;

/**
 * Ordinal lookup tables for switches over {@link StudyViewType}.
 */
public final class StudyViewTypeSwitchMaps {
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$StudyViewType = new int[StudyViewType.values().length];
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$StudyViewType$;

  static {
    $SwitchMap$com$dratetia$study$model$enums$StudyViewType[StudyViewType.TermDefItem.ordinal()] = 1;
    // The second table is final but assigned here. It must be allocated before its single entry is
    // written.
    $SwitchMap$com$dratetia$study$model$enums$StudyViewType$ = new int[StudyViewType.values().length];
    $SwitchMap$com$dratetia$study$model$enums$StudyViewType$[StudyViewType.TermDefItem.ordinal()] = 1;
  }
}
