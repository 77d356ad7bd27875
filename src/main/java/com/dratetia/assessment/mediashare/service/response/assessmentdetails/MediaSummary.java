/*
 * Models one media item attached to a post: title, description, a nested MediaDetails of URLs,
 * transcode status and reference, ids for media, user, section and assignment, and upload flags.
 * The static factory updatedMediaSummary reads the first assessment data entry of a
 * SingleDisplayItem and that entry's first media item, adds the logged-in user from AssessmentSdk,
 * and chooses which URL slot receives the media source by media type. The other accessors store
 * and return fields unchanged.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.mediashare.service.response.submissions.Metadata;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;

import java.util.List;

/**
 * MediaSharePost MediaSummary
 */
public class MediaSummary {

    /**
     * Compared case-insensitively with the media type, so "Video" and "VIDEO" both match.
     */
    private static final String KEY_VIDEO_MEDIA_TYPE = "video";

    /**
     * These annotations make Gson use the JSON keys title, description and mediaUrl for the
     * renamed fields; the mediaUrl key carries a whole MediaDetails object, not a single URL
     * string.
     */
    @SerializedName("title")
    private String mediaTitle;

    @SerializedName("description")
    private String mediaDescription;

    @SerializedName("mediaUrl")
    private MediaDetails mediaDetails;

    /**
     * Primitive, so it reads false until set; the factory never sets it.
     */
    private boolean delete;
    private String assignmentId;
    private String contentDisposition;
    private String logUserId;
    private String mediaId;
    private String mediaOrigin;
    private String mediaSubType;
    private String mediaType;
    private Metadata metadata;
    private String originalFileName;
    private String sectionId;
    private String signingUrlMethod;
    /**
     * Boxed, so it is null unless set; the factory leaves it null.
     */
    private Boolean startUploading;
    private TranscodeStatus transcodeStatus;
    private String transcodeRefId;
    private String userId;

    /**
     * Builds a MediaSummary from the first media item of the given SingleDisplayItem,
     * together with the logged-in user and the media status of its first assessment data.
     *
     * @param singleDisplayItem
     * @param title also used as the original file name
     * @param description
     * @param sectionId
     * @return the built MediaSummary
     */

    public static MediaSummary updatedMediaSummary(SingleDisplayItem singleDisplayItem, String title, String description, String sectionId) {
        // Both objects are created up front so the result always carries a non-null MediaDetails,
        // even when no media item is found.
        MediaSummary mediaSummary = new MediaSummary();
        MediaDetails mediaDetails = new MediaDetails();
        MediaItem mediaItem;
        List<MediaItem> mediaItemList;

        List<AssessmentData> assetDtoList = singleDisplayItem.assessmentDataList;
        // Short-circuit order matters: isEmpty is tested before get(0), and the media list is
        // assigned and null-checked before its own isEmpty. A first entry whose media list is
        // empty yields mediaItem null; one with [itemA, itemB] yields itemA, and later entries and
        // items are ignored. assessmentDataList itself must not be null.
        if (assetDtoList.isEmpty() || (mediaItemList = assetDtoList.get(0).getMediaItems()) == null || mediaItemList.isEmpty()) {
            mediaItem = null;
        } else {
            mediaItem = mediaItemList.get(0);
        }

        //updated media and user information in MediaSharePost MediaSummary
        mediaSummary.setMediaTitle(title);
        mediaSummary.setOriginalFileName(title);
        mediaSummary.setMediaDescription(description);
        mediaSummary.setSectionId(sectionId);
        // The user id is read from the AssessmentSdk singleton at call time rather than passed in.
        mediaSummary.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());

        // A TranscodeStatus is always attached, so getTranscodeStatus is non-null after this
        // factory; its status needs the first entry to be a MediaShareData, or the cast throws
        // ClassCastException, and it stays null for an empty list.
        TranscodeStatus transcodeStatus = new TranscodeStatus();
        // The status is taken from the first entry, if any, even when that entry has no media
        // items.
        String status = assetDtoList.isEmpty() ? null : ((MediaShareData) assetDtoList.get(0)).getMediaStatus();
        transcodeStatus.setStatus(status);
        mediaSummary.setTranscodeStatus(transcodeStatus);

        // Without a media item, mediaId, mediaType and transcodeRefId stay null and the
        // MediaDetails stays empty.
        if (mediaItem != null) {
            mediaSummary.setMediaId(mediaItem.getId());
            mediaSummary.setMediaType(mediaItem.getType());
            mediaSummary.setTranscodeRefId(mediaItem.getTransCodeRefId());

            // The constant is the receiver, so a null type does not throw and falls to the else
            // branch. For example, type "VIDEO" puts the source in dataUrl and "image" puts it in
            // orginalUrl; only one of the two is set.
            if (KEY_VIDEO_MEDIA_TYPE.equalsIgnoreCase(mediaItem.getType())) {
                mediaDetails.setDataUrl(mediaItem.getSource());
            } else {
                mediaDetails.setOrginalUrl(mediaItem.getSource());
            }
            // Thumbnail and download URLs are copied whatever the type.
            mediaDetails.setThumbnailUrl(mediaItem.getThumbnail());
            mediaDetails.setDownloadUrl(mediaItem.getDownloadUrl());
        }
        // Fields the factory never touches, such as assignmentId, metadata, mediaOrigin and
        // signingUrlMethod, keep their defaults in the returned object.
        mediaSummary.setMediaDetails(mediaDetails);
        return mediaSummary;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public String getLogUserId() {
        return logUserId;
    }

    public String getMediaDescription() {
        return mediaDescription;
    }

    public MediaDetails getMediaDetails() {
        return mediaDetails;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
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

    public Metadata getMetadata() {
        return metadata;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSigningUrlMethod() {
        return signingUrlMethod;
    }

    public Boolean getStartUploading() {
        return startUploading;
    }

    public String getTranscodeRefId() {
        return transcodeRefId;
    }

    public TranscodeStatus getTranscodeStatus() {
        return transcodeStatus;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    /**
     * Gson binds fields rather than accessors, so this setter's name has no effect on the
     * contentDisposition JSON key.
     */
    public void setContentDispositionString(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setLogUserId(String logUserId) {
        this.logUserId = logUserId;
    }

    public void setMediaDescription(String mediaDescription) {
        this.mediaDescription = mediaDescription;
    }

    public void setMediaDetails(MediaDetails mediaDetails) {
        this.mediaDetails = mediaDetails;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaOrigin(String mediaOrigin) {
        this.mediaOrigin = mediaOrigin;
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

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSigningUrlMethod(String signingUrlMethod) {
        this.signingUrlMethod = signingUrlMethod;
    }

    public void setStartUploading(Boolean startUploading) {
        this.startUploading = startUploading;
    }

    public void setTranscodeRefId(String transcodeRefId) {
        this.transcodeRefId = transcodeRefId;
    }

    public void setTranscodeStatus(TranscodeStatus transcodeStatus) {
        this.transcodeStatus = transcodeStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
