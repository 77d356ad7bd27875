package com.dratetia.assessment.mediaupload;

import android.os.Bundle;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.Assessment;

public interface AssessmentActions {

    /**
     * Callbacks for progress and outcome of a media upload, plus restoring that state after a
     * saved-instance restart.
     */
    interface UploadStateListener {
        void setLoading(boolean loading);

        void onUploadFinished(boolean success, String error);

        /**
         * Progress is reported as a value out of max, not as a percentage.
         */
        void onProgress(int progress, int max);

        void onMetaDataUploaded(MediaMetaData mediaMetaData);

        void restoreState(Bundle savedInstanceState);

        void onUploadCancelled();

        boolean isUploading();
    }

    void showAssessment(Assessment assessment);

    void showMessage(String message, String posButton, String negButton, String tag);

    void showSummary(String title, String summary, MediaSummary mediaSummary, String rubricUrl);

    void showSummaryDetails(MediaSummary mediaSummary, String url, String summary);

    void showSummaryPreview(MediaSummary mediaSummary, String url, String summary);
}
