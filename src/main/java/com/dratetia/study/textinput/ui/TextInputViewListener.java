/*
 * Callbacks a study text input screen sends to its host: term selection, answer checks with
 * attempt counts, position progress, reveals, and per-key feedback when a set completes.
 */
package com.dratetia.study.textinput.ui;

import com.dratetia.aquila.common.data.StudyFeedback;
import com.dratetia.aquila.common.data.TermDef;

import java.util.Map;

public interface TextInputViewListener {
    void onTermSelected(TermDef termDef, boolean isCorrectAnswer);
    void onAnswerChecked(TermDef termDef, String answer, boolean correct, int attempts);
    void onPositionChanged(int position, int total);
    void onSetCompleted(Map<String, StudyFeedback> feedback);
    void onAnswerRevealed(TermDef termDef);
}
