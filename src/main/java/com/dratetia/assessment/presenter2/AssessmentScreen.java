/*
 * View contract a presenter drives for an assessment screen. It covers loading, retry, empty and
 * server-error states, and the display of questions, items, BRIX objects, answers and summaries.
 * It also covers navigation flags, the counter and analytics through trackAction. isSubmitted and
 * hasPendingSubmission let the caller query submission state before acting.
 */
package com.dratetia.assessment.presenter2;

import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.contract2.TotEventListener.ActionType;
import com.dratetia.assessment.contract2.TotEventListener.BrixType;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.BrixObject;
import com.dratetia.assessment.models.DisplayItems;

import java.util.ArrayList;

public interface AssessmentScreen {

    void showLoading();

    void showRetry();

    void hideContent();

    void setControlsEnabled(boolean enabled, boolean itemControlInd);

    void showServerError(ServerErrorResponse serverErrorResponse);

    /**
     * Takes the same ActionType, BrixType and CiteGAEventData that
     * BaseAssessmentActivity.trackAssessmentEvent turns into an assessmentevent event.
     */
    void trackAction(ActionType actionType, BrixType brixType, CiteGAEventData citeGAEventData);

    /**
     * Takes the 1-based number of the current question and the total number of questions.
     */
    void setCounter(int current, int total);

    boolean isSubmitted();

    /**
     * Shows the empty state with the given title and message string resources.
     */
    void showEmptyState(int title, int message);

    void showSummary(ACSAssessmentSummaryResponse response);

    void showAnswers(ArrayList<AnswerData> answerData, DisplayItems items);

    void showCompleted();

    void setFlags(Boolean isFirst, Boolean isEnd);

    void showNavigation();

    /**
     * Sets submission, first and last position, item count, a visibility value and review mode in
     * one call; setFlags and setSubmitState cover subsets of these.
     */
    void setState(boolean submitted, boolean isFirst, boolean isEnd, int size, int visibility, boolean reviewMode);

    void setVisible(Boolean visible);

    boolean hasPendingSubmission();

    void showQuestions(AssessmentQuestionsResponse response);

    void showItems(DisplayItems displayItems);

    void showBrix(BrixObject brixObject);

    void showWarning();

    void clearAnswers();

    void setSubmitState(boolean submitted, boolean isFirst, boolean isEnd);
}
