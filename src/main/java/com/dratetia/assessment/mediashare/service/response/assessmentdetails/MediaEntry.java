/*
 * Flat record for one media entry: identity, title and description, type and origin fields, a
 * status, a comment count and several URLs. Every field is a String with a plain getter and
 * setter, so no parsing or validation happens here. MediaShareAssignmentStatus keeps a list of
 * these.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * MediaEntry.
 */
public class MediaEntry {

    /**
     * contentType and contextType are separate fields one letter apart; each has its own getter
     * and setter, so take care to pick the right one.
     */
    private String contentType;
    private String contextType;
    /**
     * These URL fields sit directly on the entry, whereas MediaSummary nests the same kinds of URL
     * inside a MediaDetails object.
     */
    private String dataUrl;
    private String description;
    private String downloadUrl;
    private String mediaId;
    private String mediaOrigin;
    private String mediaType;
    private String mobileStreamingUrl;
    /**
     * Comment count stored as a String; a caller needing a number must parse it, for example with
     * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    private String noOfComments;
    private String orginalUrl;
    /**
     * Status is free text; no fixed set of values is enforced here.
     */
    private String status;
    private String thumbnailUrl;
    private String title;
    /**
     * Kept separately from transcodedUrl; setting one does not touch the other.
     */
    private String transcodeRefId;
    private String transcodedUrl;

    public String getContentType() {
        return contentType;
    }

    public String getContextType() {
        return contextType;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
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

    public String getMobileStreamingUrl() {
        return mobileStreamingUrl;
    }

    public String getNoOfComments() {
        return noOfComments;
    }

    public String getOrginalUrl() {
        return orginalUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTranscodeRefId() {
        return transcodeRefId;
    }

    public String getTranscodedUrl() {
        return transcodedUrl;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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

    public void setMobileStreamingUrl(String mobileStreamingUrl) {
        this.mobileStreamingUrl = mobileStreamingUrl;
    }

    public void setNoOfComments(String noOfComments) {
        this.noOfComments = noOfComments;
    }

    public void setOrginalUrl(String orginalUrl) {
        this.orginalUrl = orginalUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranscodeRefId(String transcodeRefId) {
        this.transcodeRefId = transcodeRefId;
    }

    public void setTranscodedUrl(String transcodedUrl) {
        this.transcodedUrl = transcodedUrl;
    }


}
