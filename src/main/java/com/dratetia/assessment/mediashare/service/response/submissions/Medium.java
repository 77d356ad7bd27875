/*
 * Carries one media record tied to a submission and section, with its URL, origin and transcoding
 * state. Gson SerializedName annotations fix the JSON keys for four fields, and their values equal
 * the field names, so renaming those Java fields leaves the keys unchanged. The other fields rely
 * on Gson's default naming, so renaming any of them changes the JSON key they expect. The
 * accessors only read and write fields, with no checks.
 */
package com.dratetia.assessment.mediashare.service.response.submissions;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.TranscodeStatus;

public class Medium {

    /**
     * A Boolean wrapper: it is null when the key is absent, which is distinct from false.
     */
    private Boolean delete;
    @SerializedName("description")
    private String description;
    private String mediaId;
    @SerializedName("mediaOrigin")
    private String mediaOrigin;
    private String mediaType;
    /**
     * Holds a nested MediaUrl object, not a plain string, so the JSON value under "mediaUrl" must
     * be an object.
     */
    @SerializedName("mediaUrl")
    private MediaUrl mediaUrl;
    private String sectionId;
    private String submissionId;
    @SerializedName("title")
    private String title;
    private String transcodeRefId;
    /**
     * Transcoding progress arrives as a TranscodeStatus object rather than a string;
     * transcodeRefId beside it is a separate plain string.
     */
    private TranscodeStatus transcodeStatus;
    private String userId;

    public Boolean getDelete() {
        return delete;
    }

    public String getDescription() {
        return description;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }

    public String getMediaType() {
        return mediaType;
    }

    public MediaUrl getMediaUrl() {
        return mediaUrl;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public String getTitle() {
        return title;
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

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaOrigin(String mediaOrigin) {
        this.mediaOrigin = mediaOrigin;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaUrl(MediaUrl mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public void setTitle(String title) {
        this.title = title;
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
