/*
 * Presenter operations: receive data or an Assessment, load and step through questions, refresh,
 * react to item clicks and release on destroy.
 */
package com.dratetia.assessment.presenter2;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;

public interface AssessmentPresenter {
    void previousQuestion();

    void onDataReceived(Data data);

    void setAssessment(Assessment assessmentList);

    void loadQuestion();

    void refresh();

    void onDestroy();

    void onViewClicked(int position);

    void nextQuestion();
}
