package com.dratetia.assessment.presenter2;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;

public interface AssessmentPresenter {
    void showLoading();

    void showData(Data data);

    void showAssessment(Assessment assessmentList);

    void hideLoading();

    void showError();

    void onDestroy();

    /**
     * Receives the current position as an int.
     */
    void setProgress(int position);

    void onResume();
}
