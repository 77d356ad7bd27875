package com.dratetia.assessment.mediaupload;

import com.dratetia.assessment.presenter2.AssessmentPresenter;
import com.dratetia.assessment.models.DisplayItems;

/**
 * The contract for an upload presenter. start and stop bracket its active period, and resetState
 * clears any upload in progress.
 */
public interface MediaUploadContract extends AssessmentPresenter {

    void resetState();

    void uploadImageFile(String filepath, String title, String description);

    void uploadVideoFile(String filepath, String title, String description);

    DisplayItems getDisplayItems();

    void start();

    void stop();
}
