/*
 * Drives media submission uploads and edits for a media-share assessment, reporting progress,
 * results and errors to an UploadStateListener. Uploads need a submission, so a missing submission
 * id triggers postSubmission, which stores the new id and then routes audio and video to
 * authentication and other types to the image path. The audio/video path runs three chained calls
 * (authenticate, fetch settings, upload) through AuthResponseCallback and SettingCallback, then
 * back into uploadVideo. Images get a signed URL directly. Every request runs on the io scheduler
 * and is observed on the main thread, and most results reach the view only while isActive is true.
 */
package com.dratetia.assessment.mediaupload;

import android.os.Bundle;
import android.util.Log;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.contract2.TotEventListener.ActionType;
import com.dratetia.assessment.contract2.TotEventListener.BrixType;
import com.dratetia.assessment.contract2.TotEventListener.ResourceType;
import com.dratetia.assessment.contract2.TotEventListener.ScreenType;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.auth.AuthManager;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.models.aws.Media;
import com.dratetia.assessment.mediashare.service.models.aws.MediaSendingObject;
import com.dratetia.assessment.mediashare.service.models.aws.MetaDataObject;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.submissions.AmazonUrlDetail;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.DebugLog;

public class MediaUploadPresenter extends Disposer implements AssessmentActions {

    /**
     * Log tag, also used by AuthResponseCallback's error logging.
     */
    static final String TAG = "b";

    /**
     * Set only by showAssessment and null until a MediaShareAssessment arrives. Its submission id,
     * once stored by postSubmission, decides whether a new submission must be created first.
     */
    MediaShareAssessment assessment;
    /**
     * Package-visible because AuthResponseCallback and SettingCallback report their outcomes to
     * this same view.
     */
    UploadStateListener view;

    public MediaUploadPresenter(UploadStateListener view) {
        this.view = view;
    }

    @Override
    public void showAssessment(Assessment assessment) {
        // Assessments of any other type are ignored, and the previously stored value stays in
        // place.
        if (assessment instanceof MediaShareAssessment) {
            this.assessment = (MediaShareAssessment) assessment;
        }
    }

    @Override
    public void showSummaryPreview(MediaSummary mediaSummary, String mediaUrl, String mediaType) {
        // Progress is shown before either branch, for the summary's own media type.
        view.showUploadProgress(true, mediaSummary.getMediaType());
        // A submission has to exist before media can be attached to it
        if (assessment != null && assessment.getSubmissionId() != null) {
            // With a submission, the file goes straight to the signed-URL image path whatever its
            // type is. Only postSubmission routes by media type.
            uploadImage(mediaSummary, mediaUrl, mediaType);
        } else {
            postSubmission(mediaSummary, mediaUrl, mediaType);
        }
    }

    @Override
    public void showSummaryDetails(MediaSummary mediaSummary, String filepath, String mediaType) {
        view.showUploadProgress(true, mediaSummary.getMediaType());
        // Same check as showSummaryPreview, but an existing submission sends the file down the
        // authenticate-then-upload path instead.
        if (assessment != null && assessment.getSubmissionId() != null) {
            requestAuthAndUpload(mediaSummary, filepath, mediaType);
        } else {
            postSubmission(mediaSummary, filepath, mediaType);
        }
    }

    /**
     * Last step of the audio/video chain, called by SettingCallback with the settings API key and
     * the media auth token. On success, the returned Media supplies the signed URL, the name used
     * as entry id and the media id for the video metadata handed to the view.
     */
    final void uploadVideo(String apiKey, MediaSummary summary, String filepath, String mediaType, String token) {
        MediaSendingObject selectedVideoObject = buildMediaSendingObject(summary, filepath);
        AssessmentSdk.getInstance().getAwsService().postAwsMediaSubmission(apiKey, "msng", "Android-OS", token, selectedVideoObject)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposeOnNextObserver<Media>() {
                    @Override
                    public void onNext(Media media) {
                        super.onNext(media);
                        String response = media.getSignedUrl();
                        String mediaEntryId = media.getName();
                        String mediaId = media.getMediaId();
                        MediaMetaData video = MediaMetaData.createVideoMetaData(summary, assessment, null, filepath, mediaType, response, mediaEntryId, mediaId);
                        if (view.isActive()) {
                            view.showLoading(false);
                            view.onMediaMetaDataReady(video);
                            // Completion analytics are logged only for non-audio media, compared
                            // case-insensitively, and are always labelled as Video.
                            if (!"Audio".equalsIgnoreCase(summary.getMediaType())) {
                                view.logAnalyticsEvent(createAnalyticsBundle("Video", ActionType.COMPLETED.getLabel()));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        DebugLog.logError(TAG, "UploadVideo Error: " + e.toString());
                        view.showError(R.string.label_server_error, R.string.message_server_error);
                        // Failure analytics use the same audio exclusion as the success path.
                        if (!"Audio".equalsIgnoreCase(summary.getMediaType())) {
                            view.logAnalyticsEvent(createAnalyticsBundle("Video", ActionType.FAILED.getLabel()));
                            ActionType.FAILED.getLabel();
                        }
                    }
                });
    }


    /**
     * Builds the upload request body. The name is the text after the last '/': for example,
     * "/sdcard/DCIM/clip.mp4" gives "clip.mp4", and a path with no '/' is used whole because
     * lastIndexOf returns -1. Any exception there, such as one from a null path, is logged and
     * leaves the name unset.
     */
    private MediaSendingObject buildMediaSendingObject(MediaSummary summary, String filepath) {
        MediaSendingObject object = new MediaSendingObject();
        try {
            object.name = filepath.substring(filepath.lastIndexOf('/') + 1);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        object.userId = summary.getUserId();
        object.mediaType = summary.getMediaType();

        MetaDataObject metaDataObject = new MetaDataObject();
        // The client is fixed as MOBILE and the priority as Standard, whatever the summary holds.
        metaDataObject.client = "MOBILE";

        object.metaData = metaDataObject;
        object.priority = "Standard";


        return object;
    }


    /**
     * Request body for creating a submission from the summary's assignment, section, user, title
     * and description. It is always public and not marked deleted.
     */
    private PostSubmission buildPostSubmission(MediaSummary summary) {
        PostSubmission postSubmission = new PostSubmission();
        postSubmission.setAssignmentId(summary.getAssignmentId());
        postSubmission.setTitle(summary.getMediaTitle());
        postSubmission.setDescription(summary.getMediaDescription());
        postSubmission.setPrivacyOption("PUBLIC");
        postSubmission.setDelete(false);
        postSubmission.setSectionId(summary.getSectionId());
        postSubmission.setStudentId(summary.getUserId());
        return postSubmission;
    }


    /**
     * Image path. It asks for a signed URL for the file name under the current submission, then
     * hands the view image metadata built from that URL and the server's returned file name. It
     * reads the submission id that showSummaryPreview checked or that postSubmission just stored.
     */
    private void uploadImage(MediaSummary summary, final String filepath, final String mediaType) {
        String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
        // The MIME type derived from the file name is recorded on the event tracker before the
        // request is made.
        String fileMimeType = AppUtils.getMimeType(fileName);
        AssessmentSdk.getInstance().getEventTracker().setMimeType(fileMimeType);
        AssessmentSdk.getInstance().getMediaImageService().getImageUrlDetail(fileName, "SUBMISSION", assessment.getSubmissionId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposeOnNextObserver<AmazonUrlDetail>() {
                    @Override
                    public void onNext(final AmazonUrlDetail amazonUrlDetail) {
                        super.onNext(amazonUrlDetail);
                        view.showLoading(false);
                        final MediaMetaData image = MediaMetaData.createImageMetaData(summary, assessment, filepath, amazonUrlDetail.getSignedUrl(),
                                amazonUrlDetail.getFileName(), mediaType);
                        if (view.isActive()) {
                            view.onMediaMetaDataReady(image);
                            // Passing "Image" makes the bundle use the image content type with
                            // image_type "Image".
                            view.logAnalyticsEvent(createAnalyticsBundle("Image", ActionType.COMPLETED.getLabel()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("FetchImageSignedDetail", "===> onError ==>");
                        if (view.isActive()) {
                            view.showLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                            view.logAnalyticsEvent(createAnalyticsBundle("Image", ActionType.FAILED.getLabel()));
                        }
                    }
                });

    }


    /**
     * Builds the analytics event bundle. Assessment fields fall back to "Value Not Available" when
     * no assessment is set. content_type is picked from mediaType case-insensitively, and anything
     * other than Video, Audio or Document counts as an image. Example: "Video" yields the video
     * submission type plus video_type "Video", while "gif" yields the image type plus image_type
     * "gif".
     */
    private Bundle createAnalyticsBundle(String mediaType, String actionType) {

        Bundle bundle = new Bundle();

        String assessmentTitle = "Value Not Available";
        if (assessment != null && assessment.getAssessmentTitle() != null) {
            assessmentTitle = assessment.getAssessmentTitle();
        }

        String courseValue = "Value Not Available";

        if (assessment != null) {
            courseValue = assessment.getCourseId();
        }

        bundle.putString("course_id", courseValue);

        bundle.putString("chapter_title", assessmentTitle);

        // courseValue is reused as a scratch variable for the fields that follow.
        courseValue = "Value Not Available";

        if (assessment != null && assessment.getAssignmentId() != null) {
            courseValue = assessment.getAssignmentId();
        }

        bundle.putString("assignment_id", courseValue);

        courseValue = "Value Not Available";

        if (assessment != null) {
            courseValue = assessment.getAssignmentId();
        }
        bundle.putString("content_title", courseValue);

        bundle.putString("assessment_title", assessmentTitle);

        bundle.putString("assessment_type", BrixType.MEDIA_SHARE.getLabel());

        bundle.putString("action_type", actionType);

        bundle.putString("screen_name", ScreenType.MediaUploadFragment.getLabel());

        if ("Video".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", ResourceType.MS_VIDEO_SUBMISSION.getLabel());
            bundle.putString("video_type", mediaType);

        } else if ("Audio".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", ResourceType.MS_AUDIO_SUBMISSION.getLabel());

        } else if ("Document".equalsIgnoreCase(mediaType)) {
            bundle.putString("content_type", ResourceType.MS_DOCUMENT_SUBMISSION.getLabel());

        } else {
            bundle.putString("content_type", ResourceType.MS_IMAGE_SUBMISSION.getLabel());
            bundle.putString("image_type", mediaType);
        }

        bundle.putString("resource_type", mediaType);
        bundle.putString("view_title", ScreenType.MediaUploadFragment.getLabel());

        bundle.putString("screen_id", ScreenType.MediaUploadFragment.getLabel());
        bundle.putString("section_title", ScreenType.MediaUploadFragment.getLabel() + " view");


        // File size is always reported as 0.
        bundle.putInt("file_size", 0);
        return bundle;
    }


    /**
     * Creates the submission first, then stores its id on the assessment so later uploads skip
     * this step. Audio and video, matched case-insensitively on the summary's type, continue to
     * authentication; every other type continues to uploadImage. Routing uses
     * summary.getMediaType(), while mediaType is only passed along.
     */
    private void postSubmission(MediaSummary summary, String filepath, String mediaType) {
        PostSubmission postSubmission = buildPostSubmission(summary);
        AssessmentSdk.getInstance().getMediaShareAggregationService().postMediaSubmission(this.assessment.getCourseId(), postSubmission)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposeOnNextObserver<PostSubmission>() {
                    @Override
                    public void onNext(PostSubmission submission) {
                        super.onNext(submission);
                        // This must happen before the next step, because uploadImage and later
                        // calls read the submission id from the assessment.
                        assessment.setSubmissionId(submission.getSubmissionId());
                        if ("Video".equalsIgnoreCase(summary.getMediaType()) ||
                                "Audio".equalsIgnoreCase(summary.getMediaType())) {
                            requestAuthAndUpload(summary, filepath, mediaType);
                        } else {
                            uploadImage(summary, filepath, mediaType);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.d("PostSubmission Image", "===> onError ==>");
                        if (view.isActive()) {
                            view.showLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });
    }


    // Authenticates first; the callback then fetches the AWS settings and uploads the video
    private void requestAuthAndUpload(MediaSummary summary, String filepath, String mediaType) {
        // AuthManager delivers the result to AuthResponseCallback, which carries this presenter
        // and the upload arguments through the remaining steps.
        AuthManager.getInstance().authenticate(summary.getAssignmentId(), assessment.getCourseId(), new AuthResponseCallback(this, summary, filepath, mediaType));
    }

    /**
     * Edits a document's title and description. It fetches the current document, replaces those
     * two fields and saves it back through saveDocument. Loading is shown here, hidden when the
     * fetch returns and hidden again when the save finishes.
     */
    @Override
    public void showMessage(String course, String submissionId, String title, String description) {
        this.view.showLoading(true);
        AssessmentSdk.getInstance().getMediaShareService().getSingleDocument(course, submissionId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposeOnNextObserver<Document>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.showLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(Document document) {
                        super.onNext(document);
                        view.showLoading(false);
                        if (document != null && view.isActive()) {
                            document.setTitle(title);
                            document.setDescription(description);
                            saveDocument(course, submissionId, document);
                            // The edit event is logged once the fetch succeeds, before the save
                            // result is known, and always with the Image media type.
                            view.logAnalyticsEvent(createAnalyticsBundle("Image", ActionType.EDIT.getLabel()));
                        }
                    }
                });
    }


    /**
     * Second half of showMessage. A successful save is reported to the view through onEditSuccess.
     */
    private void saveDocument(String course, String submissionId, Document request) {
        AssessmentSdk.getInstance().getMediaShareService().editDocument(course, submissionId, request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposeOnNextObserver<Document>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.showLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }

                    @Override
                    public void onNext(Document document) {
                        super.onNext(document);
                        if (view.isActive()) {
                            view.showLoading(false);
                            view.onEditSuccess();
                        }
                    }
                });
    }

    @Override
    public void editVideo(String course, String submissionId, final MediaSummary request, final String mediaType) {
        this.view.showLoading(true);
        AssessmentSdk.getInstance().getMediaShareService().editVideo(course, submissionId, request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposeOnNextObserver<MediaSummary>() {
                    @Override
                    public void onNext(MediaSummary media) {
                        super.onNext(media);
                        if (view.isActive()) {
                            view.showLoading(false);
                            view.onEditSuccess();
                            view.logAnalyticsEvent(createAnalyticsBundle(mediaType, ActionType.EDIT.getLabel()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            view.showLoading(false);
                            view.showError(R.string.label_server_error, R.string.message_server_error);
                        }
                    }
                });
    }

}
