/*
 * Callbacks a video quiz fragment sends to its host: player states, question changes, answer
 * submissions, completion, continue or retry, errors and title changes. BaseVideoQuizActivity
 * turns most of them into analytics events and returns false from both boolean methods.
 */
package com.dratetia.aquila.quiz.video;

import java.util.Map;
import java.util.Set;

@Deprecated
public interface VideoQuizListener {
    void onContinue(boolean completed);

    void onTryAgain();

    void onPlayerAction(String action, int state);

    void onQuestionChanged(int index, String questionId);

    void onQuestionShown(String questionId);

    boolean onAnswerSubmitted(String questionId, Set<String> answers);

    boolean onQuizCompleted(Map<String, Set<String>> answers);

    void setTitle(CharSequence title);

    void onError(Throwable e);
}
