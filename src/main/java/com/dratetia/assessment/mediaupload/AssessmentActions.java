/*
 * Declares the screen operations for an assessment: showing it, sending a message, editing media,
 * and showing summary details or a preview. The nested UploadStateListener reports upload
 * progress, errors, ready metadata, analytics bundles and successful edits.
 */
package com.dratetia.assessment.mediaupload;

import android.os.Bundle;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.Assessment;

public interface AssessmentActions {

    /**
     * Callbacks for progress and outcome of a media upload or edit; isActive tells whether the
     * screen is still there to receive them.
     */
    interface UploadStateListener {
        void showLoading(boolean loading);

        void showUploadProgress(boolean show, String mediaType);

        void showError(int title, int message);

        void onMediaMetaDataReady(MediaMetaData mediaMetaData);

        void logAnalyticsEvent(Bundle bundle);

        void onEditSuccess();

        boolean isActive();
    }

    void showAssessment(Assessment assessment);

    void showMessage(String course, String submissionId, String title, String description);

    void editVideo(String course, String submissionId, MediaSummary mediaSummary, String mediaType);

    void showSummaryDetails(MediaSummary mediaSummary, String url, String summary);

    void showSummaryPreview(MediaSummary mediaSummary, String url, String summary);
}
