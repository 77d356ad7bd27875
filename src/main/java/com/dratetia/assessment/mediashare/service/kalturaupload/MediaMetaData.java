/*
 * Mutable, parcelable record of one media upload: who uploaded it, which course, assessment,
 * submission and assignment it belongs to, where the file lives, and how far upload and submission
 * have got. Two factories build a fresh record from a MediaSummary and a MediaShareAssessment,
 * starting upload at STARTED and submission at PENDING_POST; video records also get a transcode
 * status and reference id. Both status enums are held as int ordinals, and those same numbers pass
 * through the setters, the getters and the parcel. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order.
 */
package com.dratetia.assessment.mediashare.service.kalturaupload;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionInfo;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.MediaShareAssessment;

@SuppressWarnings({"unused", "UnusedReturnValue", "WeakerAccess"})
public class MediaMetaData implements Parcelable {
    // Android rebuilds instances from a Parcel through this public static CREATOR;
    // createFromParcel hands the parcel to the protected constructor, which reads the fields in
    // writeToParcel's order.
    public static final Creator<MediaMetaData> CREATOR = new Creator<MediaMetaData>() {
        @Override
        public MediaMetaData createFromParcel(Parcel in) {
            return new MediaMetaData(in);
        }

        @Override
        public MediaMetaData[] newArray(int size) {
            return new MediaMetaData[size];
        }
    };
    private String mediaTitle;
    private String mediaDescription;
    private String courseId;
    private String assessmentId;
    private String mediaId;
    private String userId;
    private String submissionId;
    private String path;
    private String activeSession;
    private String uploadToken;
    private String dataUrl;
    private String thumbnailUrl;
    private String downloadUrl;
    private String transcodeStatus;
    private String transcoderefId;
    private boolean isFileDeleted;
    private String mediaType;
    private String signedUrl;
    private String signedFileName;
    // Boxed so it can be null; a record made with the no-argument constructor starts with null
    // here, while both factories set 0.
    private Long uploadedFileSize;
    // Ordinal of UploadStatus, not the enum itself; 0 means STARTED, so a record whose status was
    // never set reads as STARTED.
    private int uploadStatus;
    // Ordinal of SubmissionStatus; the default 0 reads back as PENDING_POST.
    private int submissionStatus;
    private String assignmentId;
    private String assignmentTitle;
    private String mediaSubType;
    private String mediaOrigin;
    private String mobileStreamingUrl;

    // Leaves every String null, isFileDeleted false, uploadedFileSize null and both status
    // ordinals at 0.
    public MediaMetaData() {

    }

    // Builds a record for an image upload: title, description and type come from the summary, the
    // ids and assignment details come from the assessment, and the user id is the logged-in user
    // at call time. No transcode fields are set. The String parameters are ordered differently
    // from createVideoMetaData (here the signed URL and name come before the sub type), and
    // because all are Strings, swapped arguments still compile.
    public static MediaMetaData createImageMetaData(MediaSummary mediaSummary, MediaShareAssessment mediaShareAssessment,
                                                    String filePath, String savedFileSignedUrl,
                                                    String savedFileSignedName, String mediaSubType) {
        MediaMetaData mediaMetaData = new MediaMetaData();
        mediaMetaData.setMediaTitle(mediaSummary.getMediaTitle());
        mediaMetaData.setMediaDescription(mediaSummary.getMediaDescription());
        mediaMetaData.setMediaType(mediaSummary.getMediaType());
        mediaMetaData.setSubmissionId(mediaShareAssessment.getSubmissionId());
        mediaMetaData.setCourseId(mediaShareAssessment.getCourseId());
        mediaMetaData.setMediaId(mediaShareAssessment.getMediaId());
        mediaMetaData.setAssessmentId(mediaShareAssessment.getAssessmentId());
        mediaMetaData.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
        mediaMetaData.setPath(filePath);
        mediaMetaData.setSignedUrl(savedFileSignedUrl);
        mediaMetaData.setSignedFileName(savedFileSignedName);
        // Assigned directly rather than through the setter; it records that no bytes are uploaded
        // yet, so getUploadedFileSize returns 0 instead of null.
        mediaMetaData.uploadedFileSize = 0L;
        mediaMetaData.isFileDeleted = false;
        // Every new record starts at upload STARTED and submission PENDING_POST, both stored as
        // ordinal 0.
        mediaMetaData.setUploadStatus(UploadStatus.STARTED);
        mediaMetaData.setSubmissionStatus(SubmissionStatus.PENDING_POST);
        mediaMetaData.setAssignmentId(mediaShareAssessment.getAssignmentId());
        mediaMetaData.setAssignmentTitle(mediaShareAssessment.getAssessmentTitle());
        mediaMetaData.setMediaSubType(mediaSubType);
        return mediaMetaData;
    }

    // Builds a record for a video upload with the same identity, status and size defaults as
    // createImageMetaData. It also sets transcodeStatus to UPLOADING and stores the transcode
    // reference id. Parameter order is file path, sub type, signed URL, signed file name,
    // transcode reference id.
    public static MediaMetaData createVideoMetaData(MediaSummary mediaSummary, MediaShareAssessment mediaShareAssessment, KalturaSessionInfo sessionInfo,
                                                    String filePath, String mediaSubType, String savedFileSignedUrl,
                                                    String savedFileSignedName, String transcoderefId) {
        MediaMetaData mediaMetaData = new MediaMetaData();
        mediaMetaData.setMediaTitle(mediaSummary.getMediaTitle());
        mediaMetaData.setMediaDescription(mediaSummary.getMediaDescription());
        mediaMetaData.setMediaType(mediaSummary.getMediaType());
        mediaMetaData.setSubmissionId(mediaShareAssessment.getSubmissionId());
        mediaMetaData.setCourseId(mediaShareAssessment.getCourseId());
        mediaMetaData.setMediaId(mediaShareAssessment.getMediaId());
        mediaMetaData.setAssessmentId(mediaShareAssessment.getAssessmentId());
        mediaMetaData.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());
        mediaMetaData.setPath(filePath);
        // Transcode state is a free String rather than an enum; this factory sets the literal
        // UPLOADING.
        mediaMetaData.setTranscodeStatus("UPLOADING");
        mediaMetaData.setTranscoderefId(transcoderefId);
        mediaMetaData.uploadedFileSize = 0L;
        mediaMetaData.isFileDeleted = false;
        mediaMetaData.setUploadStatus(UploadStatus.STARTED);
        mediaMetaData.setSubmissionStatus(SubmissionStatus.PENDING_POST);
        mediaMetaData.setAssignmentId(mediaShareAssessment.getAssignmentId());
        mediaMetaData.setAssignmentTitle(mediaShareAssessment.getAssessmentTitle());
        mediaMetaData.setMediaSubType(mediaSubType);
        mediaMetaData.setSignedUrl(savedFileSignedUrl);
        mediaMetaData.setSignedFileName(savedFileSignedName);
        return mediaMetaData;
    }

    public String getActiveSession() {
        return activeSession;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getAssignmentTitle() {
        return assignmentTitle;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMediaDescription() {
        return mediaDescription;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }

    public void setMediaOrigin(String mediaOrigin) {
        this.mediaOrigin = mediaOrigin;
    }

    public String getMediaSubType() {
        return mediaSubType;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMobileStreamingUrl() {
        return mobileStreamingUrl;
    }

    public String getPath() {
        return path;
    }

    public String getSignedFileName() {
        return signedFileName;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    // Indexes values() with the stored ordinal, so any stored int outside 0 to 2 throws
    // ArrayIndexOutOfBoundsException. Example: 1 gives PENDING_PUT.
    public SubmissionStatus getSubmissionStatus() {
        return SubmissionStatus.values()[submissionStatus];
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTranscodeStatus() {
        return transcodeStatus;
    }

    public String getTranscoderefId() {
        return transcoderefId;
    }

    // Uses the same ordinal lookup as getSubmissionStatus: 0 is STARTED, 1 INPROGRESS, 2 COMPLETED
    // and 3 FAILED, and any other stored value throws ArrayIndexOutOfBoundsException.
    public UploadStatus getUploadStatus() {
        return UploadStatus.values()[uploadStatus];
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public Long getUploadedFileSize() {
        return uploadedFileSize;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFileDeleted() {
        return isFileDeleted;
    }

    public void setFileDeleted(boolean fileDeleted) {

    }

    public void setActiveSession(String activeSession) {
        this.activeSession = activeSession;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setAssignmentTitle(String assignmentTitle) {
        this.assignmentTitle = assignmentTitle;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMediaDescription(String mediaDescription) {
        this.mediaDescription = mediaDescription;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaSubType(String mediaSubType) {
        this.mediaSubType = mediaSubType;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMobileStreamingUrl(String mobileStreamingUrl) {
        this.mobileStreamingUrl = mobileStreamingUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSignedFileName(String signedFileName) {
        this.signedFileName = signedFileName;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    // Stores only the ordinal; passing null throws NullPointerException from ordinal(), so the
    // status cannot be cleared.
    public void setSubmissionStatus(SubmissionStatus submissionStatus) {
        this.submissionStatus = submissionStatus.ordinal();
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTranscodeStatus(String transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    public void setTranscoderefId(String transcoderefId) {
        this.transcoderefId = transcoderefId;
    }

    // Stores the ordinal in the same way as setSubmissionStatus, including the
    // NullPointerException on null.
    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus.ordinal();
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setUploadedFileSize(Long uploadedFileSize) {
        this.uploadedFileSize = uploadedFileSize;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // Returns 0 because the parcel carries no file descriptors, only strings, a byte, a boxed Long
    // and ints.
    @Override
    public int describeContents() {
        return 0;
    }

    // Parcel data is positional: every field is written in a fixed order, and the Parcel
    // constructor must read the same types in the same order. A new field has to go at the same
    // position in both places, or every later field is read from the wrong slot.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaTitle);
        dest.writeString(this.mediaDescription);
        dest.writeString(this.courseId);
        dest.writeString(this.assessmentId);
        dest.writeString(this.mediaId);
        dest.writeString(this.userId);
        dest.writeString(this.submissionId);
        dest.writeString(this.path);
        dest.writeString(this.activeSession);
        dest.writeString(this.uploadToken);
        dest.writeString(this.dataUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.transcodeStatus);
        dest.writeString(this.transcoderefId);
        // The flag is written as one byte, 1 or 0; the constructor treats any nonzero byte as
        // true.
        dest.writeByte(isFileDeleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.mediaType);
        dest.writeString(this.signedUrl);
        dest.writeString(this.signedFileName);
        // Unlike writeLong, writeValue records the value's type and can write null, so a null size
        // survives the round trip.
        dest.writeValue(this.uploadedFileSize);
        // The statuses travel as raw ordinals, so the writing and reading sides must share the
        // same enum constant order.
        dest.writeInt(this.uploadStatus);
        dest.writeInt(this.submissionStatus);
        dest.writeString(this.assignmentId);
        dest.writeString(this.assignmentTitle);
        dest.writeString(this.mediaSubType);
        dest.writeString(this.mediaOrigin);
        dest.writeString(this.mobileStreamingUrl);
    }

    // Mirrors writeToParcel, reading each field with the matching type in the same order.
    protected MediaMetaData(Parcel in) {
        this.mediaTitle = in.readString();
        this.mediaDescription = in.readString();
        this.courseId = in.readString();
        this.assessmentId = in.readString();
        this.mediaId = in.readString();
        this.userId = in.readString();
        this.submissionId = in.readString();
        this.path = in.readString();
        this.activeSession = in.readString();
        this.uploadToken = in.readString();
        this.dataUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.downloadUrl = in.readString();
        this.transcodeStatus = in.readString();
        this.transcoderefId = in.readString();
        this.isFileDeleted = in.readByte() != 0;
        this.mediaType = in.readString();
        this.signedUrl = in.readString();
        this.signedFileName = in.readString();
        // Given the matching writeValue, readValue returns either null or a boxed Long; Long's
        // class loader is passed so the stored type can be resolved.
        this.uploadedFileSize = (Long) in.readValue(Long.class.getClassLoader());
        this.uploadStatus = in.readInt();
        this.submissionStatus = in.readInt();
        this.assignmentId = in.readString();
        this.assignmentTitle = in.readString();
        this.mediaSubType = in.readString();
        this.mediaOrigin = in.readString();
        this.mobileStreamingUrl = in.readString();
    }

    // Its ordinals are stored in submissionStatus and written to parcels, so reordering or
    // removing constants changes what stored values mean; new constants belong at the end.
    public enum SubmissionStatus {
        PENDING_POST,
        PENDING_PUT,
        COMPLETED
    }

    // Stored by ordinal in uploadStatus, so the same rule holds: keep existing constants in place
    // and add new ones at the end.
    public enum UploadStatus {
        STARTED,
        INPROGRESS,
        COMPLETED,
        FAILED
    }
}
