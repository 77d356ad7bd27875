/*
 * Pairs a file name with its signed URL; both fields start null, and the setters store whatever
 * they are given without checks.
 */
package com.dratetia.assessment.mediashare.service.response.submissions;

/**
 * Signed Amazon URL details for a file
 */
public class AmazonUrlDetail {
    private String fileName;
    private String signedUrl;

    public String getFileName() {
        return fileName;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }
}
