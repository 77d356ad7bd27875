/*
 * Declares the contract for a cite assessment presenter, which fetches status data by id and loads
 * an assignment with its answer and display data, and a ViewCallback it drives to show and hide
 * loading and to display items or an account table.
 */
package com.dratetia.assessment.contract;

import com.dratetia.assessment.presenter2.AssessmentPresenter;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

public interface CiteAssessmentContract extends AssessmentPresenter {
    interface ViewCallback {
        void showLoading();

        void showDisplayItems(DisplayItems questionDisplayItem, final AssignmentAsset assignmentAsset);

        void showAccountTable(final AccountTable accountTable);

        void hideLoading();
    }

    void fetchCiteAssessmentStatusData(String id);

    void loadAssignment(AssignmentAsset assignmentDetailsModel, AnswerData answerData, DisplayItems displayItems);
}
