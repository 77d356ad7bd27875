/*
 * Takes one pending media record from the subclass and moves it through file upload and
 * submission, choosing each step from the record's upload status, submission status and media
 * type. Video and audio files are streamed by HTTP PUT to a signed URL; after a delay, a media
 * record is posted. The submission is then updated, either directly or after the server reports
 * transcoding finished. Images and documents are PUT, and then a document record is posted. Every
 * step reads and changes the shared mediaMetaData field, including RxJava callbacks that run on
 * the main thread. Each status change is handed to updateMediaUpload, so a later run can pick up
 * at the PENDING_POST or PENDING_PUT stage.
 */
package com.dratetia.assessment.mediashare.service.kalturaupload;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.auth.AuthManager;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.TranscodeStatus;
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.submissions.Metadata;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the record to work on, receive each changed record, are told when a submission
 * completes, and list the already completed records of an assessment.
 */
public abstract class UploadService extends JobIntentService {
    /**
     * Media type strings are compared with equalsIgnoreCase in the dispatch and id-collecting
     * code, but with exact equals in createImageSubmissionData.
     */
    private static final String TYPE_AUDIO = "AUDIO";
    private static final String TYPE_DOCUMENT = "DOCUMENT";
    private static final String TYPE_DOC_PDF = "PDF";
    private static final String TYPE_DOC_WORD = "WORD_DOCUMENT";
    private static final String TYPE_DOC_SPREADSHEET = "SPREADSHEET";
    private static final String TYPE_DOC_PRESENTATION = "PRESENTATION";
    private static final String TYPE_IMAGE = "IMAGE";
    private static final String TYPE_VIDEO = "VIDEO";
    private static final String TYPE_YOUTUBE = "YOUTUBE";
    /**
     * Initial transcode status sent with a new audio or video media record; getMediaStatus later
     * waits for the server to report MEDIA_COMPLETE_STATE instead.
     */
    private static final String MEDIA_UPLOAD_STATE = "UPLOADING";
    private static final String MEDIA_COMPLETE_STATE = "COMPLETED";
    private static final String KEY_HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Per-read cap for video streaming: 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private static final int BUFFER_SIZE = 5 * 1024 * 1024;
    /**
     * Set on entry to uploadMedia, so further calls do nothing until it is cleared by onDestroy,
     * by the delayed video-completion callback or by an IOException while reading the video
     * response code.
     */
    private boolean isServiceRunning;
    /**
     * Both notification fields are created only in the video/audio branch of uploadMedia, so they
     * are null on other paths; onDestroy checks for null, the notification helpers do not.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    public static final String TAG = UploadService.class.getSimpleName();
    /**
     * Current record, loaded at the start of each uploadMedia call and still read by callbacks
     * that run after onHandleWork has returned.
     */
    private MediaMetaData mediaMetaData;
    private static final String SUBMISSION_CONTEXT_TYPE = "SUBMISSION";
    /**
     * MIME types checked in createImageSubmissionData to choose a document's doc type; each doc
     * type accepts both the older and the Open XML variant, except PDF.
     */
    private static final String PDF_APPLICATION ="application/pdf";
    private static final String MSWORD="application/msword";
    private static final String DOCUMENT_WORDX="application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private static final String EXCEL="application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    private static final String MSEXCEL="application/vnd.ms-excel";
    private static final String MSPOWERPOINTX="application/vnd.openxmlformats-officedocument.presentationml.presentation";
    private static final String MSPOWERPOINT="application/vnd.ms-powerpoint";
    /**
     * 1 * 1024 * 1024 = 1,048,576 bytes, the same value as the per-read cap that
     * uploadImageToServer declares locally.
     */
    private static final int IAMGE_BUFFER_SIZE = 1 * 1024 * 1024;

    /**
     * The intent's extras are not read; all input comes from getMediaMetaData through uploadMedia.
     */
    @Override
    protected void onHandleWork(Intent intent) {


        uploadMedia();

    }

    /**
     * Sends the submission with the given media ids on an IO thread and handles the result on the
     * main thread. On success, the submission is marked COMPLETED, passed to uploadCompleted and
     * announced by posting the plain string "COMPLETED" on the default EventBus. On error, the
     * failure is only logged and the stored submission status is left as it was, so the
     * PENDING_PUT branch of uploadMedia can send it again.
     */
    public void updateSubmission(PostSubmission postSubmission) {
        AssessmentSdk.getInstance()
                .getMediaShareAggregationService()
                .updateMediaSubmission(mediaMetaData.getCourseId(),
                        mediaMetaData.getSubmissionId(), postSubmission)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DisposeOnNextObserver<PostSubmission>() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Log.e("UploadService", "===> onError  updateSubmission ==>");

            }

            @Override
            public void onNext(PostSubmission postSubmission) {
                super.onNext(postSubmission);
                // The status is set before uploadCompleted so the subclass receives the record
                // already marked COMPLETED.
                mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.COMPLETED);
                uploadCompleted(mediaMetaData);
                EventBus.getDefault().post("COMPLETED");


            }
        });
    }

    /**
     * Builds the media record for an uploaded audio or video file. As a side effect, it hands the
     * record to updateMediaUpload with upload COMPLETED and submission PENDING_POST before any
     * request is sent, so a failed post is retried through the PENDING_POST branch of uploadMedia.
     */
    private MediaSummary createSubmissionData() {
        MediaSummary mediaSummary = new MediaSummary();
        mediaSummary.setMediaTitle(mediaMetaData.getMediaTitle());
        mediaSummary.setMediaDescription(mediaMetaData.getMediaDescription());
        // Only VIDEO, in any case, keeps its type; every other value becomes AUDIO, e.g. "video" →
        // VIDEO, "mp3" → AUDIO.
        if (TYPE_VIDEO.equalsIgnoreCase(mediaMetaData.getMediaType())) {
            mediaSummary.setMediaType(TYPE_VIDEO);
        } else {
            mediaSummary.setMediaType(TYPE_AUDIO);
        }
        mediaSummary.setSectionId(mediaMetaData.getCourseId());
        mediaSummary.setUserId(mediaMetaData.getUserId());
        TranscodeStatus transcodeStatus = new TranscodeStatus();
        transcodeStatus.setStatus(MEDIA_UPLOAD_STATE);
        mediaSummary.setTranscodeStatus(transcodeStatus);
        mediaSummary.setTranscodeRefId(mediaMetaData.getTranscoderefId());
        mediaSummary.setMediaOrigin("AWS");
        mediaSummary.setMediaSubType("UPLOAD");
        mediaSummary.setOriginalFileName(mediaMetaData.getSignedFileName());
        mediaSummary.setLogUserId(mediaMetaData.getUserId());
        mediaSummary.setStartUploading(true);
        Metadata metadata = new Metadata();
        // The assignment id here comes from getAssignmentId, while the submission payloads use
        // getAssessmentId.
        metadata.assignmentId=mediaMetaData.getAssignmentId();
        mediaSummary.setMetadata(metadata);
        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
        mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.PENDING_POST);
        updateMediaUpload(mediaMetaData);
        return mediaSummary;
    }

    /**
     * Builds the media record for a YOUTUBE entry, whose stored download URL is sent as the
     * original URL. The user id comes from the SDK's logged-in user rather than from the record.
     * Unlike createSubmissionData, it changes no stored status.
     */
    private MediaSummary createYoutubeSubmissionData() {
        MediaSummary mediaSummary = new MediaSummary();
        mediaSummary.setAssignmentId(mediaMetaData.getAssessmentId());
        mediaSummary.setMediaTitle(mediaMetaData.getMediaTitle());
        mediaSummary.setMediaDescription(mediaMetaData.getMediaDescription());
        mediaSummary.setMediaType(TYPE_YOUTUBE);
        mediaSummary.setSectionId(mediaMetaData.getCourseId());
        mediaSummary.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
        MediaDetails mediaDetails = new MediaDetails();
        mediaDetails.setOrginalUrl(mediaMetaData.getDownloadUrl());
        mediaSummary.setMediaDetails(mediaDetails);
        return mediaSummary;
    }

    /**
     * Fetches the server's view of the media. For media of the origin set in createSubmissionData,
     * it fetches an access token synchronously and appends it as a query parameter to each
     * non-null URL. It stores the URLs and, once transcoding is reported COMPLETED, rebuilds the
     * media id list and updates the submission.
     */
    private void getMediaStatus(final PostSubmission postSubmission) {
        AssessmentSdk.getInstance()
                .getMediaShareAggregationService()
                .getMediaStatus(mediaMetaData.getCourseId(), mediaMetaData.getMediaId())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DisposeOnNextObserver<Medium>() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Log.e(TAG, "===> UploadService getMediaStatus onError ==>");

            }

            @Override
            public void onNext(Medium medium) {
                super.onNext(medium);
                String downloadURl=medium.getMediaUrl().getDownloadUrl();
                String dataURl=medium.getMediaUrl().getMobileStreamingUrl();
                String thumbnailUrl=medium.getMediaUrl().getThumbnailUrl();

                // Any exception from authentication or URL building is only printed; the stored
                // URLs are then left unchanged, but the transcode check below still runs.
                try {
                    if (medium.getMediaOrigin().equalsIgnoreCase("AWS")) {
                        AuthResponse authResponse = AuthManager.authenticateSync(medium.getTranscodeRefId(),mediaMetaData.getCourseId());
                        // Example: token name "t" and token "abc" turn ".../v.mp4" into
                        // ".../v.mp4?t=abc".
                        if (downloadURl != null)
                            downloadURl = downloadURl.concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());

                        if (dataURl != null)
                            dataURl = dataURl.concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());

                        if(thumbnailUrl != null)
                            thumbnailUrl = thumbnailUrl.concat("?" + authResponse.getAclToken().getTokenName() + "=").concat(authResponse.getAclToken().getToken());



                    }
                    mediaMetaData.setThumbnailUrl(thumbnailUrl);
                    mediaMetaData.setDataUrl(dataURl);

                    mediaMetaData.setDownloadUrl(downloadURl);
                    updateMediaUpload(mediaMetaData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // While transcoding is not COMPLETED, nothing more happens; the submission stays
                // PENDING_PUT, and a later uploadMedia run polls again through this method.
                if (medium != null && medium.getTranscodeStatus() != null && MEDIA_COMPLETE_STATE.equalsIgnoreCase(medium.getTranscodeStatus().getStatus())) {
                    // The id list is rebuilt from every completed AUDIO, VIDEO or YOUTUBE record
                    // of the assessment plus the current one. It replaces whatever ids the caller
                    // put in postSubmission; an id that appears in both sources is added twice.
                    ArrayList<MediaMetaData> completedMediaMetaData = getCompletedMediaData(mediaMetaData.getAssessmentId());
                    List<String> mediaIds = new ArrayList<>();
                    for (MediaMetaData mediaMetaData1 : completedMediaMetaData)
                        if (TYPE_AUDIO.equalsIgnoreCase(mediaMetaData1.getMediaType()) || TYPE_VIDEO.equalsIgnoreCase(mediaMetaData1.getMediaType()) || TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData1.getMediaType()))
                            mediaIds.add(mediaMetaData1.getMediaId());
                    // For YOUTUBE, the id comes from the server response; for other types, it
                    // comes from the stored record, and an empty id is skipped.
                    if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                        String mediaId = medium.getMediaId();
                        if (!TextUtils.isEmpty(mediaId)) {
                            mediaIds.add(mediaId);
                        }
                    } else {
                        String mediaId = mediaMetaData.getMediaId();
                        if (!TextUtils.isEmpty(mediaId)) {
                            mediaIds.add(mediaId);
                        }
                    }
                    postSubmission.setMediaId(mediaIds.toArray(new String[mediaIds.size()]));
                    updateSubmission(postSubmission);
                }

            }
        });
    }

    /**
     * Posts the media record through the submitYoutubeVideo call for every type; only the builder
     * differs by type. On success, it records the server's media id, moves the submission to
     * PENDING_PUT, and then either updates the submission at once (YOUTUBE) or first waits for
     * transcoding through getMediaStatus.
     */
    private void postMediaSubmission() {
        MediaSummary mediaSummary;
        if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType()))
            mediaSummary = createYoutubeSubmissionData();
        else
            mediaSummary = createSubmissionData();
        AssessmentSdk.getInstance()
                .getMediaShareService().submitYoutubeVideo(mediaMetaData.getCourseId(), mediaSummary)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DisposeOnNextObserver<Medium>() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Log.e(TAG, "===> onError ==>");

            }

            @Override
            public void onNext(Medium medium) {
                super.onNext(medium);

                ArrayList<MediaMetaData> completedMediaMetaData = getCompletedMediaData(mediaMetaData.getAssessmentId());
                List<String> mediaIds = new ArrayList<>();
                for (MediaMetaData mediaMetaData1 : completedMediaMetaData)
                    if (TYPE_AUDIO.equalsIgnoreCase(mediaMetaData1.getMediaType()) || TYPE_VIDEO.equalsIgnoreCase(mediaMetaData1.getMediaType()) || TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData1.getMediaType()))
                        mediaIds.add(mediaMetaData1.getMediaId());
                // For non-YOUTUBE media, the stored id read here is the value from before
                // setMediaId below; getMediaStatus rebuilds the list after the new id is stored.
                if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    String mediaId = medium.getMediaId();
                    if (!TextUtils.isEmpty(mediaId)) {
                        mediaIds.add(mediaId);
                    }
                } else {
                    String mediaId = mediaMetaData.getMediaId();
                    if (!TextUtils.isEmpty(mediaId)) {
                        mediaIds.add(mediaId);
                    }
                }
                PostSubmission postSubmission = new PostSubmission();
                postSubmission.setAssignmentId(mediaMetaData.getAssessmentId());
                postSubmission.setMediaId(mediaIds.toArray(new String[mediaIds.size()]));
                // Student and section ids come from the server response rather than from the
                // stored record.
                postSubmission.setStudentId(medium.getUserId());
                postSubmission.setSubmissionId(mediaMetaData.getSubmissionId());
                postSubmission.setSectionId(medium.getSectionId());
                postSubmission.setTitle(mediaMetaData.getMediaTitle());
                postSubmission.setDescription(mediaMetaData.getMediaDescription());
                postSubmission.setDelete(false);
                // The new id and PENDING_PUT are stored before the next call, so a later run can
                // resume through the PENDING_PUT branch of uploadMedia.
                mediaMetaData.setMediaId(medium.getMediaId());
                mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.PENDING_PUT);
                mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
                updateMediaUpload(mediaMetaData);
                if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                    updateSubmission(postSubmission);
                } else {
                    getMediaStatus(postSubmission);
                }

            }
        });
    }


    /**
     * Updates notification id 0 with a 0–100 progress bar; the double is truncated, e.g. 42.9 →
     * 42. The text reads, e.g., "Uploading file 512.00 KB/2.00 MB". It needs notificationBuilder,
     * which only the video/audio branch creates.
     */
    private void sendNotification(long uploadedbytes, Double progress, Long size) {
        notificationBuilder.setProgress(100, progress.intValue(), false);
        String title = "Uploading file " + getStringSizeLengthFile(uploadedbytes) + "/" + getStringSizeLengthFile(size);
        notificationBuilder.setContentText(title);
        notificationManager.notify(0, notificationBuilder.build());


    }


    /**
     * Every notification helper uses id 0, so each one replaces the same notification; cancelling
     * first makes it post afresh, and setProgress(0, 0, false) removes the bar.
     */
    private void onUploadComplete() {
        notificationManager.cancel(0);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText(getString(R.string.video_completed_state));
        notificationManager.notify(0, notificationBuilder.build());

    }

    private void onFileDeleted() {
        notificationManager.cancel(0);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        notificationBuilder.setContentText(getString(R.string.video_deleted_state));
        notificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * Shows the paused-state text with the done icon in place of the progress notification.
     */
    private void onUploadFailure() {
        notificationManager.cancel(0);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload_done);
        notificationBuilder.setContentText(getString(R.string.video_paused_state));
        notificationManager.notify(0, notificationBuilder.build());

    }


    /**
     * Clears the running flag so the next job can start, and removes notification id 0, whatever
     * state it shows.
     */
    @Override
    public void onDestroy() {

        DebugLog.logDebug("Upload video", "Destroyed");
        isServiceRunning = false;
        if (notificationManager != null)
            notificationManager.cancel(0);
        super.onDestroy();
    }


    /**
     * Formats a byte count with two decimals in the default locale, dividing by 1024 per step.
     * Examples: 100 → "0.10 KB", 512 → "0.50 KB", 1,572,864 → "1.50 MB". Sizes of 1024 GB or more
     * return an empty string.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMo = sizeKb * sizeKb;
        float sizeGo = sizeMo * sizeKb;
        float sizeTerra = sizeGo * sizeKb;


        if (size < sizeMo)
            return df.format(size / sizeKb) + " KB";
        else if (size < sizeGo)
            return df.format(size / sizeMo) + " MB";
        else if (size < sizeTerra)
            return df.format(size / sizeGo) + " GB";

        return "";
    }

    /**
     * Returns the record to process, or null, in which case uploadMedia does nothing.
     */
    public abstract MediaMetaData getMediaMetaData();

    /**
     * Called after each change to the record's statuses, URLs or media id.
     */
    public abstract void updateMediaUpload(MediaMetaData mediaMetaData);

    /**
     * Called once the submission has been marked COMPLETED.
     */
    public abstract void uploadCompleted(MediaMetaData mediaMetaData);

    /**
     * Dispatches on the record. If the upload is COMPLETED, it acts on the submission status:
     * PENDING_POST posts the media or document record, and PENDING_PUT resends the submission; any
     * other submission status does nothing. Otherwise, a non-deleted video or audio record is
     * streamed, and a non-deleted image or document whose file exists and is neither COMPLETED nor
     * INPROGRESS is uploaded. Anything else is skipped.
     */
    protected void uploadMedia() {
        DebugLog.logDebug("upload ==> ", "upload");
        mediaMetaData = getMediaMetaData();
        // The flag is set even when no branch below starts any work, and no branch here clears it.
        if ((mediaMetaData != null) && !isServiceRunning) {
            isServiceRunning = true;

            if (MediaMetaData.UploadStatus.COMPLETED == mediaMetaData.getUploadStatus()) {
                Log.d("upload completed==> ", "upload completed");
                if (mediaMetaData.getSubmissionStatus() == MediaMetaData.SubmissionStatus.PENDING_POST) {
                    if (TYPE_AUDIO.equalsIgnoreCase(mediaMetaData.getMediaType()) || TYPE_VIDEO.equalsIgnoreCase(mediaMetaData.getMediaType()) || TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                        postMediaSubmission();
                    } else if (TYPE_IMAGE.equalsIgnoreCase(mediaMetaData.getMediaType())||TYPE_DOCUMENT.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                            postImageSubmission();
                    }
                } else if (mediaMetaData.getSubmissionStatus() == MediaMetaData.SubmissionStatus.PENDING_PUT) {
                    // Resumes at the PENDING_PUT stage. The payload is built from stored values
                    // only, without the title and description that postMediaSubmission includes.
                    ArrayList<MediaMetaData> completedMediaMetaData = getCompletedMediaData(mediaMetaData.getAssessmentId());
                    List<String> mediaIds = new ArrayList<>();
                    for (MediaMetaData mediaMetaData1 : completedMediaMetaData)
                        if (TYPE_AUDIO.equalsIgnoreCase(mediaMetaData1.getMediaType()) || TYPE_VIDEO.equalsIgnoreCase(mediaMetaData1.getMediaType()) || TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData1.getMediaType()))
                            mediaIds.add(mediaMetaData1.getMediaId());
                    String mediaId = mediaMetaData.getMediaId();
                    if (!TextUtils.isEmpty(mediaId)) {
                        mediaIds.add(mediaId);
                    }
                    PostSubmission postSubmission = new PostSubmission();
                    postSubmission.setAssignmentId(mediaMetaData.getAssessmentId());
                    postSubmission.setMediaId(mediaIds.toArray(new String[mediaIds.size()]));
                    postSubmission.setStudentId(mediaMetaData.getUserId());
                    postSubmission.setSubmissionId(mediaMetaData.getSubmissionId());
                    postSubmission.setSectionId(mediaMetaData.getCourseId());
                    postSubmission.setDelete(false);
                    if (TYPE_YOUTUBE.equalsIgnoreCase(mediaMetaData.getMediaType())) {
                        updateSubmission(postSubmission);
                    } else {
                        getMediaStatus(postSubmission);
                    }
                }
            } else if (!mediaMetaData.isFileDeleted() && (TYPE_VIDEO.equalsIgnoreCase(mediaMetaData.getMediaType()) || TYPE_AUDIO.equalsIgnoreCase(mediaMetaData.getMediaType()))) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AssessmentSdk.getInstance().getAppVersion());

                builder.setSmallIcon(android.R.drawable.stat_sys_upload);
                builder.setContentTitle(this.getString(R.string.app_name));
                builder.setContentText(this.getString(R.string.video_upload_state));
                // Auto-cancel lets a tap on the notification dismiss it.
                builder.setAutoCancel(true);
                notificationBuilder = builder;

                uploadVideoToServer();
            } else if (new File(mediaMetaData.getPath()).exists() && (!mediaMetaData.isFileDeleted()) && (mediaMetaData.getMediaType().equalsIgnoreCase(TYPE_IMAGE) && (MediaMetaData.UploadStatus.COMPLETED != mediaMetaData.getUploadStatus()) && (MediaMetaData.UploadStatus.INPROGRESS != mediaMetaData.getUploadStatus()))){
                startImageUpload();
            }else if (new File(mediaMetaData.getPath()).exists() && (!mediaMetaData.isFileDeleted()) && (mediaMetaData.getMediaType().equalsIgnoreCase(TYPE_DOCUMENT) && (MediaMetaData.UploadStatus.COMPLETED != mediaMetaData.getUploadStatus()) && (MediaMetaData.UploadStatus.INPROGRESS != mediaMetaData.getUploadStatus()))){
                startImageUpload();
            }


        }


    }

    /**
     * Marks the record INPROGRESS before the blocking PUT. Only HTTP 200 leads to posting the
     * record; any other code, including -1 when no response was read, returns the status to
     * STARTED so a later run retries the upload.
     */
    private void startImageUpload() {

        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.INPROGRESS);
        updateMediaUpload(mediaMetaData);
        int responseStatus = uploadImageToServer(mediaMetaData.getSignedUrl(), mediaMetaData.getPath());
        if (responseStatus == 200) {
            postImageSubmission();
        } else {
            mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.STARTED);
            updateMediaUpload(mediaMetaData);
        }
    }

    /**
     * Posts the document record built by createImageSubmissionData, which has already stored
     * upload COMPLETED and PENDING_POST. On success, it stores the returned doc id as the media
     * id, marks the submission COMPLETED and posts "COMPLETED" on EventBus; on error, it only
     * logs.
     */
    private void postImageSubmission() {
        AssessmentSdk.getInstance()
                .getMediaImageService().postImageSubmission(mediaMetaData.getCourseId(), createImageSubmissionData())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DisposeOnNextObserver<Document>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DebugLog.logError("UploadService", "===> onError ==>");
            }

            @Override
            public void onNext(Document document) {
                super.onNext(document);

                mediaMetaData.setMediaId(document.getDocId());
                mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.COMPLETED);
                uploadCompleted(mediaMetaData);
                EventBus.getDefault().post("COMPLETED");


            }
        });
    }

    /**
     * Type and MIME comparisons here are exact; a DOCUMENT whose MIME type matches none of the
     * constants, e.g. plain text, leaves the doc type unset.
     */
    private Document createImageSubmissionData() {
        final Document document = new Document();
        if (mediaMetaData.getMediaType().equals(TYPE_IMAGE)) {
            document.setDocType(TYPE_IMAGE);
        }else if (mediaMetaData.getMediaType().equals(TYPE_DOCUMENT)){
            // Example: MIME "application/vnd.ms-excel" or the Open XML sheet type maps to
            // SPREADSHEET.
            String mimeType =AppUtils.getMimeType(mediaMetaData.getPath());
            if(mimeType.equals(PDF_APPLICATION)) {
                document.setDocType(TYPE_DOC_PDF);
            }else if(mimeType.equals(MSWORD)||mimeType.equals(DOCUMENT_WORDX)) {
                document.setDocType(TYPE_DOC_WORD);
            }else if(mimeType.equals(MSEXCEL)||mimeType.equals(EXCEL)) {
                document.setDocType(TYPE_DOC_SPREADSHEET);
            }else if(mimeType.equals(MSPOWERPOINT)||mimeType.equals(MSPOWERPOINTX)) {
                document.setDocType(TYPE_DOC_PRESENTATION);
            }

        }

        document.setFileName(mediaMetaData.getSignedFileName());
        document.setContextId(mediaMetaData.getSubmissionId());
        document.setTitle(mediaMetaData.getMediaTitle());
        document.setDescription(mediaMetaData.getMediaDescription());
        document.setUserId(mediaMetaData.getUserId());
        // The URL recorded is the signed URL the file was PUT to.
        document.setUrl(mediaMetaData.getSignedUrl());
        document.setSectionId(mediaMetaData.getCourseId());
        document.setContentType(AppUtils.getMimeType(mediaMetaData.getPath()));
        document.setContextType(SUBMISSION_CONTEXT_TYPE);

        // The statuses are stored before the post is sent, so a failed post is retried by the
        // PENDING_POST branch of uploadMedia, which calls postImageSubmission again.
        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
        mediaMetaData.setSubmissionStatus(MediaMetaData.SubmissionStatus.PENDING_POST);
        updateMediaUpload(mediaMetaData);

        return document;
    }

    /**
     * Blocking PUT of the file to the signed URL, with the content type derived from the path and
     * the SDK auth token in X-Authorization. It returns the HTTP status, or -1 if an exception
     * occurs before a response code is read.
     */
    public int uploadImageToServer(String signedUrl, String path) {
        HttpURLConnection connection;
        DataOutputStream dataOutputStream = null;

        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1 * 1024 * 1024;
        int responseCode = -1;
        try {
            URL url = new URL(signedUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("PUT");
            connection.setRequestProperty(KEY_HEADER_CONTENT_TYPE, AppUtils.getMimeType(path));
            connection.setRequestProperty("correlation-id", "0a0066ae-b584-432f-a212-9dc1bb84d61e");
            connection.setRequestProperty("X-Authorization", AssessmentSdk.getInstance().getAuthToken());

            File fileToUpload = new File(path);
            // Each read is capped at 1 MB; e.g., a 2.5 MB file is read as 1 MB, 1 MB and 0.5 MB.
            // Once available() reports 0, the next read has length 0 and returns 0, which ends the
            // loop.
            try (FileInputStream fileInputStream = new FileInputStream(fileToUpload)) {
                dataOutputStream = new DataOutputStream(connection.getOutputStream());
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    dataOutputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
            } catch (Exception e) {
                DebugLog.logError(TAG, e.getMessage());
            }
            if (dataOutputStream != null) {
                dataOutputStream.flush();
                dataOutputStream.close();
            }
            // Reading the response code completes the request and blocks until the server answers.
            responseCode = connection.getResponseCode();
            DebugLog.logDebug("UploadService Image", "Service returned response code " + responseCode);
        } catch (Exception ee) {
            DebugLog.logError(TAG, ee.getMessage());
        }
        return responseCode;
    }

    /**
     * Only the ids of records of type AUDIO, VIDEO or YOUTUBE are taken from this list when
     * building a submission's media id array.
     */
    public abstract ArrayList<MediaMetaData> getCompletedMediaData(String assessmentId);

    /**
     * Blocking upload on the job's worker thread. The body length is fixed to the file size, so
     * HttpURLConnection streams the body instead of buffering it, in reads of up to 5 MB, e.g. 12
     * MB as 5, 5 and 2 MB. On HTTP 200, it schedules the completion step on the main thread.
     */
    private void uploadVideoToServer() {

        HttpURLConnection connection = null;
        DataOutputStream dataOutputStream;


        int bytesAvailable;
        int bufferSize;
        byte[] buffer;
        int maxBufferSize = BUFFER_SIZE;


        // INPROGRESS is stored before any network work.
        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.INPROGRESS);
        updateMediaUpload(mediaMetaData);


        final String urlString = mediaMetaData.getSignedUrl();
        final String filePath = mediaMetaData.getPath();
        File uploadFile1 = new File(filePath);

        String fileName = uploadFile1.getName();

        isServiceRunning = true;
        dataOutputStream = null;
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        try {
            connection.setRequestMethod("PUT");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        connection.setAllowUserInteraction(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(KEY_HEADER_CONTENT_TYPE, " ");
        connection.setRequestProperty("User-Agent", "Android-OS");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Content-Disposition", "attachment; filename=" + fileName);
        // Read timeout 10 * 100000 = 1,000,000 ms (about 16.7 minutes); connect timeout 15 *
        // 100000 = 1,500,000 ms (25 minutes).
        connection.setReadTimeout(10 * 100000);
        connection.setConnectTimeout(15 * 100000);
        // The body must then be exactly the file's length; writing more throws, and closing after
        // writing fewer bytes also throws.
        connection.setFixedLengthStreamingMode(uploadFile1.length());
        isServiceRunning = true;

        int responseCode = 0;
        try (FileInputStream inputStream = new FileInputStream(uploadFile1)) {
                dataOutputStream = new DataOutputStream(connection.getOutputStream());
                bytesAvailable = inputStream.available();

                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                int bytesRead = inputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    dataOutputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = inputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = inputStream.read(buffer, 0, bufferSize);
                    Log.d(TAG, "===>Running bytesRead===>");
                }




        } catch (Exception e) {
            DebugLog.logError(TAG, e.getMessage());
        } finally {
            // Flush and close run in finally even when streaming failed; their errors are only
            // printed.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The response code is read whether or not the body was fully sent.
                responseCode = connection.getResponseCode();

                Log.d(TAG, "====>Running respCode ====>" + responseCode);
                // Only 200 schedules completion; any other code is just logged, leaving the upload
                // status INPROGRESS and the running flag set.
                if (responseCode == 200) {

                    // Files of 100 MB or more get a longer wait before the submission is posted
                    long threadTime = ((new File(filePath).length() / 1024) / 1024) >= 100 ? 120000 : 30000;

                    // Prepares a looper for the current thread if it has none; the Handler below
                    // still posts to the main looper.
                    if (Looper.myLooper() == null)
                        Looper.prepare();
                    // Runs on the main thread after the delay, possibly after onHandleWork has
                    // returned. Integer division decides the delay: 104,857,599 bytes → 99 MB →
                    // 30,000 ms, while 150 MB → 120,000 ms. The callback then marks the upload
                    // COMPLETED, posts the media record and clears the running flag.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        mediaMetaData.setUploadStatus(MediaMetaData.UploadStatus.COMPLETED);
                        updateMediaUpload(mediaMetaData);
                        postMediaSubmission();
                        isServiceRunning = false;
                    }, threadTime);
                } else {

                    Log.e("Upload Error", "===> Failed Upload. error stream ===>" + responseCode);

                }

            } catch (IOException e) {
                // An IOException while reading the response clears the running flag but changes no
                // stored status.
                isServiceRunning = false;
                e.printStackTrace();
                Log.d(TAG, "===>Running upload failed===> " + e);
            }
        }

    }

}
