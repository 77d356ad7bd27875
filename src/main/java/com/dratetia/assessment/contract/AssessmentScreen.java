/*
 * Declares the calls a question presenter makes on its screen while one question is shown: checks
 * of whether the screen is active or showing a previous attempt, showing loading, cards, errors,
 * summary and progress, updating navigation and arrows, exit and submission dialogs, event
 * tracking, and clearing, resetting or closing. The interface holds no state; what each call does
 * is left to the implementing screen.
 */
package com.dratetia.assessment.contract;

import com.google.gson.JsonElement;
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.DisplayItems;

import java.util.ArrayList;

/**
 * The screen QuestionPresenter drives: one CITE question at a time with its navigation, loading
 * state, errors, summary and submission prompts.
 */
public interface AssessmentScreen {

    boolean isActive();

    boolean isPreviousAttemptMode();

    void showLoading(boolean show);

    void showDisplayItems(DisplayItems displayItems);

    void showError(ServerErrorResponse serverErrorResponse);

    void showAssessmentSummary(ACSAssessmentSummaryResponse response);

    void showQuestionProgress(int current, int total);

    void showHelpOptions();

    void showExitDialog(boolean showSubmit, boolean isLastQuestion);

    void confirmSubmission(ArrayList<AnswerData> answerData, DisplayItems items);

    void onLearningAidClosed(JsonElement response);

    void updateNavigation(boolean canMoveNext, boolean isLastQuestion, boolean isEmbedded);

    /**
     * Takes the three flags of updateNavigation together with an index, a total and a showSimilar
     * flag.
     */
    void updateNavigationWithSimilar(boolean canMoveNext, boolean isLastQuestion, boolean isEmbedded,
                                     int currentIndex, int total, boolean showSimilar);

    void setNavigationArrows(boolean previousEnabled, boolean nextEnabled);

    void trackEvent(TotEventListener.ActionType actionType, TotEventListener.BrixType brixType,
                    CiteGAEventData eventData);

    void clearAnswers();

    void resetViews();

    void resetQuestionView();

    void close();
}
