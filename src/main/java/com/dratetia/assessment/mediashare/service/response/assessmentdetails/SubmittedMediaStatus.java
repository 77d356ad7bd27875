/*
 * Four independent primitive flags recording which media kinds, audio, document, image and video,
 * were submitted; an unset flag reads as false, never null. Setters drop the is prefix, so
 * setAudio(true) makes isAudio() return true.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * SubmittedMediaStatus
 */
public class SubmittedMediaStatus {

    private boolean isAudio;
    private boolean isDocument;
    private boolean isImage;
    private boolean isVideo;

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isDocument() {
        return isDocument;
    }

    public boolean isImage() {
        return isImage;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setDocument(boolean document) {
        isDocument = document;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }


}
