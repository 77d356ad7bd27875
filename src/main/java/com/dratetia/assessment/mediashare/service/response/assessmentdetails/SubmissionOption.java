/*
 * Holds upload rules for four media kinds, audio, document, image and video, as one pair of flags
 * per kind: whether students may upload it and whether that upload is required. All eight are
 * boxed Booleans with plain accessors.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * SubmissionOption Option.
 */
public class SubmissionOption {

    /**
     * Each flag is null until set, giving three states: true, false or absent;
     * Boolean.TRUE.equals(getStudentAllowedUploadVideo()) treats absent as false without the
     * NullPointerException that unboxing null would throw.
     */
    private Boolean studentAllowedUploadAudio;
    /**
     * Required and allowed flags are stored independently; a pair such as required true with
     * allowed false is not rejected here, so callers that care must check both.
     */
    private Boolean studentAllowedUploadAudioRequired;
    private Boolean studentAllowedUploadDocument;
    private Boolean studentAllowedUploadDocumentRequired;
    private Boolean studentAllowedUploadImage;
    private Boolean studentAllowedUploadImageRequired;
    private Boolean studentAllowedUploadVideo;
    private Boolean studentAllowedUploadVideoRequired;

    public Boolean getStudentAllowedUploadAudio() {
        return studentAllowedUploadAudio;
    }

    public Boolean getStudentAllowedUploadAudioRequired() {
        return studentAllowedUploadAudioRequired;
    }

    public Boolean getStudentAllowedUploadDocument() {
        return studentAllowedUploadDocument;
    }

    public Boolean getStudentAllowedUploadDocumentRequired() {
        return studentAllowedUploadDocumentRequired;
    }

    public Boolean getStudentAllowedUploadImage() {
        return studentAllowedUploadImage;
    }

    public Boolean getStudentAllowedUploadImageRequired() {
        return studentAllowedUploadImageRequired;
    }

    public Boolean getStudentAllowedUploadVideo() {
        return studentAllowedUploadVideo;
    }

    public Boolean getStudentAllowedUploadVideoRequired() {
        return studentAllowedUploadVideoRequired;
    }


    /**
     * Setters accept null too, which returns a flag to the absent state.
     */
    public void setStudentAllowedUploadAudio(Boolean studentAllowedUploadAudio) {
        this.studentAllowedUploadAudio = studentAllowedUploadAudio;
    }

    public void setStudentAllowedUploadAudioRequired(Boolean studentAllowedUploadAudioRequired) {
        this.studentAllowedUploadAudioRequired = studentAllowedUploadAudioRequired;
    }

    public void setStudentAllowedUploadDocument(Boolean studentAllowedUploadDocument) {
        this.studentAllowedUploadDocument = studentAllowedUploadDocument;
    }

    public void setStudentAllowedUploadDocumentRequired(Boolean studentAllowedUploadDocumentRequired) {
        this.studentAllowedUploadDocumentRequired = studentAllowedUploadDocumentRequired;
    }

    public void setStudentAllowedUploadImage(Boolean studentAllowedUploadImage) {
        this.studentAllowedUploadImage = studentAllowedUploadImage;
    }

    public void setStudentAllowedUploadImageRequired(Boolean studentAllowedUploadImageRequired) {
        this.studentAllowedUploadImageRequired = studentAllowedUploadImageRequired;
    }

    public void setStudentAllowedUploadVideo(Boolean studentAllowedUploadVideo) {
        this.studentAllowedUploadVideo = studentAllowedUploadVideo;
    }

    public void setStudentAllowedUploadVideoRequired(Boolean studentAllowedUploadVideoRequired) {
        this.studentAllowedUploadVideoRequired = studentAllowedUploadVideoRequired;
    }


}
