/*
 * Drives the media upload view by fetching YouTube snippet data for a video id and turning a
 * submitted MediaSummary into MediaMetaData for the view to upload. Submitting takes two steps.
 * While the assessment has no submission id, a PostSubmission is posted to the aggregation
 * service, the returned id is stored on the assessment, and submitSummary runs again, this time
 * building the metadata. Network calls run on the io scheduler and report on the Android main
 * thread, switching the view's loading indicator on and off.
 */
package com.dratetia.assessment.media.upload.contract;

import android.util.Log;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.observers.DisposeOnNextObserver;

public class MediaUploadPresenter extends Disposer implements MediaUploadContract {

	private MediaUploadView view;

	private MediaShareAssessment assessment;

	public MediaUploadPresenter(MediaUploadView view) {
		this.view = view;
	}

	@Override
	public void loadYoutubeDetails(String videoId, String apiKey) {
		view.setLoading(true);
		// Passes part and field selectors that limit the reply to each item's snippet.
		AssessmentSdk.getInstance().getYoutubeVideoService().youtube(videoId, apiKey, "snippet", "items(snippet)")
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new DisposeOnNextObserver<YouTube>() {
				@Override
				public void onNext(YouTube youTube) {
					super.onNext(youTube);
					// Details are shown and loading cleared only while the view is still attached,
					// whereas onError clears loading without that check.
					if (view.isViewAdded()) {
						view.showYoutubeDetails(youTube);
						view.setLoading(false);
					}
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					view.setLoading(false);
				}
			});
	}

	/**
	 * Copies the summary's assignment, title, description, section and user ids onto a PUBLIC,
	 * not-deleted submission; the user id becomes the student id.
	 */
	private PostSubmission buildSubmission(MediaSummary mediaSummary) {
		PostSubmission submission = new PostSubmission();
		submission.setAssignmentId(mediaSummary.getAssignmentId());
		submission.setTitle(mediaSummary.getMediaTitle());
		submission.setDescription(mediaSummary.getMediaDescription());
		submission.setPrivacyOption("PUBLIC");
		submission.setDelete(false);
		submission.setSectionId(mediaSummary.getSectionId());
		submission.setStudentId(mediaSummary.getUserId());
		return submission;
	}

	private void postSubmission(MediaSummary mediaSummary) {
		PostSubmission submission = buildSubmission(mediaSummary);
		AssessmentSdk.getInstance().getMediaShareAggregationService().postMediaSubmission(assessment.getCourseId(), submission)
			.subscribeOn(io.reactivex.schedulers.Schedulers.io())
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(new DisposeOnNextObserver<PostSubmission>() {
				@Override
				public void onNext(PostSubmission postSubmission) {
					super.onNext(postSubmission);
					// Storing the new id before calling submitSummary again makes the second call
					// take the metadata branch instead of posting another submission.
					assessment.setSubmissionId(postSubmission.getSubmissionId());
					submitSummary(mediaSummary);
				}

				@Override
				public void onError(Throwable ex) {
					super.onError(ex);
					Log.d("PostSubmission", "===> onError ==>");
					view.setLoading(false);
				}
			});
	}

	@Override
	public void setAssessment(Assessment assessment) {
		// Any other Assessment type is ignored and the earlier value is kept, which is null at
		// first.
		if (assessment instanceof MediaShareAssessment) {
			this.assessment = (MediaShareAssessment) assessment;
		}
	}

	@Override
	public void submitSummary(MediaSummary summary) {
		view.setLoading(true);
		// A missing submission id means the submission must be created first; postSubmission
		// re-enters this method once it has an id.
		if (assessment == null || assessment.getSubmissionId() == null) {
			postSubmission(summary);
		} else {
			MediaMetaData metaData = new MediaMetaData();
			metaData.setMediaTitle(summary.getMediaTitle());
			metaData.setMediaDescription(summary.getMediaDescription());
			metaData.setMediaType(summary.getMediaType());
			// The link's original URL serves as both the path and the download URL below.
			metaData.setPath(summary.getMediaDetails().getOrginalUrl());
			metaData.setSubmissionId(assessment.getSubmissionId());
			metaData.setCourseId(assessment.getCourseId());
			metaData.setAssessmentId(assessment.getAssessmentId());
			metaData.setAssignmentId(assessment.getAssignmentId());
			metaData.setAssignmentTitle(assessment.getAssessmentTitle());
			metaData.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
			metaData.setTranscodeStatus("UPLOADING");
			metaData.setDownloadUrl(summary.getMediaDetails().getOrginalUrl());
			// The metadata goes to the view already marked as upload COMPLETED and submission
			// PENDING_POST, with transcode status UPLOADING.
			metaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
			metaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.PENDING_POST);
			metaData.setMediaSubType("");
			view.uploadMedia(metaData);
		}
	}
}
