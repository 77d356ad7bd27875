package com.dratetia.assessment.mediaupload;

import com.dratetia.assessment.presenter2.AssessmentPresenter;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.DisplayItems;

/**
 * The contract for the submissions presenter. start and stop bracket its active period;
 * submitAssessment hands in the learner's submission.
 */
public interface MediaUploadContract extends AssessmentPresenter {

    void submitAssessment();

    void deleteFile(String courseId, String fileId, String type);

    void deleteMedia(String courseId, String mediaId, String type);

    void setAssessment(Assessment assessment);

    DisplayItems getDisplayItems();

    void start();

    void stop();
}
