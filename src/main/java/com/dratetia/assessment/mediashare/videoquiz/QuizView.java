/*
 * View side of the quiz: shows errors, the title, loading state and messages, marks choices and
 * hints, and checks answers against maps from key to answer set.
 */
package com.dratetia.assessment.mediashare.videoquiz;

import java.util.Map;
import java.util.Set;

public interface QuizView {

    void showError(Throwable th);

    void setTitle(CharSequence title);

    void markAnswer(String choiceKey, int color);

    void showHint(int index, String hint);

    boolean checkAnswers(Map<String, Set<String>> answers);

    boolean matchesChoices(String choiceKey, Set<String> validAnswers);

    void clearAnswers();

    void setLoading(boolean loading);

    void showMessage(String message);

}
