/*
 * Loads a media-share assignment's status and submissions, merges them into display items for the
 * view, and lets the learner delete an uploaded document or video or hand in their own submission.
 * setAssessment must first receive a MediaShareAssessment, because loadSubmissions returns
 * silently without one. Every request goes through the aggregation service on the io scheduler,
 * delivers on the main thread, and is held in one CompositeDisposable that stop clears and
 * onDestroy disposes. A successful delete or submit ends by reloading the list, which also
 * refreshes the cached submissions used to find the learner's own entry. Failures are logged and
 * shown as a server-error message only while the view is active.
 */
package com.dratetia.assessment.sharing.mediaupload.contract;

import android.os.Bundle;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.submissions.Submission;
import com.dratetia.assessment.mediaupload.MediaUploadContract;
import com.dratetia.assessment.mediaupload.MediaUploadView;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the media-share submissions list (SubmissionsFragment). It loads the assignment
 * status and the submissions from the media-share aggregation service and turns them into display
 * items, deletes a submitted file or media item, and hands in the learner's own submission.
 */
public class MediaUploadPresenter implements MediaUploadContract {

    private static final String TAG = "MediaUploadPresenter";
    /**
     * Only one submissions request is made, always at offset 0, so at most the first 100
     * submissions are loaded and searched by findOwnSubmission.
     */
    private static final int PAGE_SIZE = 100;

    private final MediaUploadView view;
    /**
     * clear in stop cancels running requests but leaves the container usable for a later start,
     * while dispose in onDestroy also makes any request added afterwards be disposed at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays null until setAssessment gets a MediaShareAssessment; any other Assessment type is
     * ignored and leaves the earlier value in place.
     */
    private MediaShareAssessment assessment;
    private DisplayItems displayItems;
    /**
     * Written inside the worker-thread map step of loadSubmissions and read on the main thread by
     * findOwnSubmission.
     */
    private ArrayList<Submission> submissions;

    public MediaUploadPresenter(MediaUploadView view) {
        this.view = view;
    }

    @Override
    public void setAssessment(Assessment assessment) {
        if (assessment instanceof MediaShareAssessment) {
            this.assessment = (MediaShareAssessment) assessment;
        }
    }

    @Override
    public DisplayItems getDisplayItems() {
        return displayItems;
    }

    @Override
    public void start() {
        loadSubmissions();
    }

    @Override
    public void stop() {
        disposables.clear();
    }

    /**
     * The assignment card comes first; the submission cards (or the empty upload slots) are
     * appended to the same DisplayItems. Both conversions may block on media authentication, so
     * they run on the io scheduler.
     */
    private void loadSubmissions() {
        // Without an assessment nothing is requested and the uploading indicator is not switched
        // on.
        if (assessment == null) {
            return;
        }
        final String courseId = assessment.getCourseId();
        final String assignmentId = assessment.getAssessmentId();
        final MediaShareAggregationService service = AssessmentSdk.getInstance().getMediaShareAggregationService();
        view.setUploading(true);
        // The two calls run in sequence: the status becomes a new DisplayItems, then the
        // submissions request starts and its result is converted into those same items.
        disposables.add(service.getMediaShareAssessmentStatus(courseId, assignmentId)
                .map(status -> new DisplayItems().convert(status, courseId))
                .flatMap(items -> service.getMediaShareSubmissions(courseId, assignmentId, PAGE_SIZE, 0, null)
                        .map(list -> {
                            // Cached before conversion so that submitAssessment can later find the
                            // learner's entry in the same list that is displayed.
                            submissions = list;
                            // The same items object is both the receiver and the first argument;
                            // its return value is what onNext receives.
                            return items.convert(list, items, assessment);
                        }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DisplayItems>() {
                    @Override
                    public void onNext(DisplayItems items) {
                        // Cached even when the view is inactive, so getDisplayItems returns the
                        // latest result after the view comes back.
                        displayItems = items;
                        if (view.isActive()) {
                            view.setUploading(false);
                            view.showDisplayItems(items);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logError(TAG, "loadSubmissions: " + e);
                        showServerError();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void deleteFile(String courseId, String fileId, String type) {
        delete(AssessmentSdk.getInstance().getMediaShareAggregationService().deleteDocument(courseId, fileId), type);
    }

    @Override
    public void deleteMedia(String courseId, String mediaId, String type) {
        delete(AssessmentSdk.getInstance().getMediaShareAggregationService().deleteVideo(courseId, mediaId), type);
    }

    private void delete(Observable<Medium> request, final String type) {
        disposables.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Medium>() {
                    @Override
                    public void onNext(Medium medium) {
                        // One analytics event per emitted Medium, logged only while the view is
                        // active.
                        if (view.isActive()) {
                            view.logAnalyticsEvent(buildBundle(TotEventListener.ActionType.DELETE.getLabel(), type));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logError(TAG, "delete: " + e);
                        showServerError();
                    }

                    @Override
                    public void onComplete() {
                        // The list is reloaded only after the delete completes; an error ends the
                        // stream without a reload.
                        loadSubmissions();
                    }
                }));
    }

    /**
     * Marks the logged-in learner's submission as submitted, with the media ids it holds. Without
     * an own submission there is nothing to hand in.
     */
    @Override
    public void submitAssessment() {
        // Comes from the cached list of the last successful load, so before any load has finished
        // this is null and the call does nothing.
        final Submission own = findOwnSubmission();
        if (assessment == null || own == null) {
            return;
        }
        // Null entries and entries without a media id are skipped, e.g. three entries where one
        // lacks an id give a two-element array.
        List<String> mediaIds = new ArrayList<>();
        if (own.getMediaEntries() != null) {
            for (MediaEntry entry : own.getMediaEntries()) {
                if (entry != null && entry.getMediaId() != null) {
                    mediaIds.add(entry.getMediaId());
                }
            }
        }
        PostSubmission postSubmission = new PostSubmission();
        postSubmission.setSubmissionId(own.getSubmissionId());
        postSubmission.setAssignmentId(assessment.getAssessmentId());
        // The section id carries the course id of the assessment.
        postSubmission.setSectionId(assessment.getCourseId());
        postSubmission.setStudentId(own.getStudentId());
        postSubmission.setTitle(own.getTitle());
        postSubmission.setDescription(own.getDescription());
        // Falls back to the PostSubmission.PRIVACY_OPTION default when the submission has no
        // privacy option.
        postSubmission.setPrivacyOption(own.getPrivacyOption() != null ? own.getPrivacyOption() : PostSubmission.PRIVACY_OPTION);
        postSubmission.setMediaId(mediaIds.toArray(new String[0]));
        postSubmission.setSubmitted(true);
        postSubmission.setDelete(false);
        view.setUploading(true);
        disposables.add(AssessmentSdk.getInstance().getMediaShareAggregationService()
                .updateMediaSubmission(assessment.getCourseId(), own.getSubmissionId(), postSubmission)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PostSubmission>() {
                    @Override
                    public void onNext(PostSubmission submission) {
                        if (view.isActive()) {
                            // Both events use the COMPLETED label; the bundle gets no resource
                            // type, so its resource_type field holds the placeholder text.
                            view.sendTrackingData(buildTrackingData(TotEventListener.ActionType.COMPLETED.getLabel()));
                            view.logAnalyticsEvent(buildBundle(TotEventListener.ActionType.COMPLETED.getLabel(), null));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.logError(TAG, "submitAssessment: " + e);
                        showServerError();
                    }

                    @Override
                    public void onComplete() {
                        // Reloading after completion shows the updated submission state; an error
                        // skips it.
                        loadSubmissions();
                    }
                }));
    }

    private Submission findOwnSubmission() {
        // The student id is compared case-insensitively and the first match wins; without a
        // logged-in user id no submission is found.
        String userId = AssessmentSdk.getInstance().getLoggedInUserId();
        if (submissions != null && userId != null) {
            for (Submission submission : submissions) {
                if (submission != null && userId.equalsIgnoreCase(submission.getStudentId())) {
                    return submission;
                }
            }
        }
        return null;
    }

    private void showServerError() {
        // When the view is inactive nothing happens, so the uploading indicator is left as it was.
        if (view.isActive()) {
            view.setUploading(false);
            view.showError(R.string.label_server_error, R.string.message_server_error);
        }
    }

    private HashMap<String, String> buildTrackingData(String actionType) {
        HashMap<String, String> map = new HashMap<>();
        // Reached only from the onNext of submitAssessment, which has already returned early when
        // assessment is null.
        map.put("assignment_id", valueOrNotAvailable(assessment.getAssignmentId()));
        map.put("assessment_id", valueOrNotAvailable(assessment.getAssessmentId()));
        map.put("course_id", valueOrNotAvailable(assessment.getCourseId()));
        map.put("assessment_title", valueOrNotAvailable(assessment.getAssessmentTitle()));
        map.put("assessment_type", TotEventListener.BrixType.MEDIA_SHARE.getLabel());
        map.put("action_type", actionType);
        return map;
    }

    private Bundle buildBundle(String actionType, String resourceType) {
        Bundle bundle = new Bundle();
        // Each field checks assessment for null, so the bundle is still built without one, with
        // those fields set to the placeholder.
        bundle.putString("course_id", valueOrNotAvailable(assessment != null ? assessment.getCourseId() : null));
        bundle.putString("assignment_id", valueOrNotAvailable(assessment != null ? assessment.getAssignmentId() : null));
        bundle.putString("assessment_title", valueOrNotAvailable(assessment != null ? assessment.getAssessmentTitle() : null));
        bundle.putString("assessment_type", TotEventListener.BrixType.MEDIA_SHARE.getLabel());
        bundle.putString("content_type", TotEventListener.ResourceType.MS_ASSIGNMENT_SUBMISSION.getLabel());
        bundle.putString("resource_type", valueOrNotAvailable(resourceType));
        bundle.putString("action_type", actionType);
        bundle.putString("screen_name", TotEventListener.ScreenType.SubmissionsFragment.getLabel());
        return bundle;
    }

    private static String valueOrNotAvailable(String value) {
        // Every missing analytics value is sent as this placeholder text rather than null.
        return value != null ? value : "Value Not Available";
    }

    @Override
    public void previousQuestion() {
        // previousQuestion only shows the loading indicator and loadQuestion only hides it;
        // neither loads anything here.
        view.showLoading();
    }

    @Override
    public void loadQuestion() {
        view.hideLoading();
    }

    @Override
    public void onDataReceived(Data data) {
    }

    @Override
    public void refresh() {
        loadSubmissions();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }

    @Override
    public void onViewClicked(int position) {
    }

    @Override
    public void nextQuestion() {
    }
}
