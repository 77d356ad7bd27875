/*
 * Holds three StudyInteractive tables and one DeckType table, all indexed by ordinal and filled
 * once in the static block at class initialization. The first StudyInteractive table numbers
 * FLASHCARDS 1, MATCHING 2 and PREPARE 3. The other two number only PREPARE and MATCHING.
 * Unassigned slots read 0.
 */
package com.dratetia.study.ui.fragments;

import com.dratetia.study.model.enums.DeckType;
import com.dratetia.study.model.enums.StudyInteractive;

/**
 * Ordinal lookup tables for switches over {@link StudyInteractive} and {@link DeckType}.
 */
public final class StudyInteractiveSwitchMaps {
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$StudyInteractive = new int[StudyInteractive.values().length];
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$StudyInteractive$;
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$StudyInteractive$$;
  public static final int[] $SwitchMap$com$dratetia$study$model$enums$DeckType;

  static {
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive[StudyInteractive.FLASHCARDS.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive[StudyInteractive.MATCHING.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive[StudyInteractive.PREPARE.ordinal()] = 3;
    // The second and third tables reverse the first's order: PREPARE is 1 and MATCHING is 2, and
    // FLASHCARDS is left at 0. Reading the same constant from different tables gives different
    // case numbers; for example, MATCHING gives 2 in all three tables, but PREPARE gives 3 in the
    // first and 1 in the others.
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive$ = new int[StudyInteractive.values().length];
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive$[StudyInteractive.PREPARE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive$[StudyInteractive.MATCHING.ordinal()] = 2;
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive$$ = new int[StudyInteractive.values().length];
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive$$[StudyInteractive.PREPARE.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$StudyInteractive$$[StudyInteractive.MATCHING.ordinal()] = 2;
    // In the DeckType table, CUSTOM is 1 and PRACTICE is 2. Any other DeckType reads 0.
    $SwitchMap$com$dratetia$study$model$enums$DeckType = new int[DeckType.values().length];
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.CUSTOM.ordinal()] = 1;
    $SwitchMap$com$dratetia$study$model$enums$DeckType[DeckType.PRACTICE.ordinal()] = 2;
  }
}
