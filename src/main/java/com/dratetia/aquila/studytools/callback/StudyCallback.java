/*
 * Callback contract a study screen uses to report loaded feedback with score totals, each
 * submitted answer, item and page changes, and completion.
 */
package com.dratetia.aquila.studytools.callback;

import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Map;

public interface StudyCallback {
    void onFeedbackLoaded(Map<String, Feedback> check, int correctAnswers, int maxScore);

    void onAnswerSubmitted(String itemId, int attemptNumber, int correctAnswers, int maxScore);

    void onItemChanged(int index);

    void onFinished();

    void onPageChanged(int index, int total);
}
