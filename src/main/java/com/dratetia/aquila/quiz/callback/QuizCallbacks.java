/*
 * Callback contract for term-based quizzes: reports each term shown, checked, skipped or answered
 * with its attempt count, plus feedback loaded as a map keyed by string and progress as a number
 * out of a total.
 */
package com.dratetia.aquila.quiz.callback;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Map;

public interface QuizCallbacks {
    void onTermShown(TermDef term);

    void onTermChecked(TermDef term, boolean requiresCheck);

    void onTermSkipped(TermDef term);

    void onAnswerSubmitted(TermDef term, String answer, boolean correct, int attemptCount);

    void onFeedbackLoaded(Map<String, Feedback> feedback);

    void onProgressChanged(int number, int total);
}
