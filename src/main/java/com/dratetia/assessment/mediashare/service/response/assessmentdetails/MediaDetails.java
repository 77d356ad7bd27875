/*
 * Holds the URLs for one media item. MediaSummary.updatedMediaSummary fills dataUrl for a video
 * item and orginalUrl for any other type, plus thumbnailUrl and downloadUrl in both cases.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

public class MediaDetails {

    private String dataUrl;
    private String downloadUrl;
    private String orginalUrl;
    private String thumbnailUrl;
    /**
     * Not set by MediaSummary.updatedMediaSummary, so on objects built there it stays null.
     */
    private String transcodedUrl;

    public String getDataUrl() {
        return dataUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getOrginalUrl() {
        return orginalUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTranscodedUrl() {
        return transcodedUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setOrginalUrl(String orginalUrl) {
        this.orginalUrl = orginalUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setTranscodedUrl(String transcodedUrl) {
        this.transcodedUrl = transcodedUrl;
    }

}
