package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * Transcoding state of a media item, sent and received as {"status": "..."} (UPLOADING,
 * COMPLETED).
 */
public class TranscodeStatus {

    /**
     * Kept as a plain string, so values other than UPLOADING and COMPLETED pass through unchanged.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
