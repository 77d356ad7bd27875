/*
 * Mutable holder for one post submission: ids for the submission, assignment, group, section and
 * student, a title, description, privacy option, media ids, and created and updated timestamps
 * kept as strings. Each getter returns its field as stored and each setter overwrites it, with no
 * checks or conversion.
 */
package com.dratetia.assessment.mediashare.service.models;

public class PostSubmission {
    /**
     * Constant privacy value; privacyOption is not defaulted to it here, so that field stays null
     * until setPrivacyOption is called.
     */
    public static final String PRIVACY_OPTION = "PUBLIC";
    private String submissionId;
    private String assignmentId;
    private String groupId;
    private String sectionId;
    private String studentId;
    /**
     * Primitive flag, so it reads false until set; unlike delete it can never be null.
     */
    private boolean submitted;
    private String title;
    private String privacyOption;
    /**
     * Array of media ids; the getter and setter pass the same array reference, so changing an
     * element through either one changes what this object holds.
     */
    private String[] mediaId;
    private String createOn;
    /**
     * Boxed Boolean, so it is null until set, and unboxing it in a condition before then throws
     * NullPointerException.
     */
    private Boolean delete;
    private String updateOn;
    private String description;


    public String getAssignmentId() {
        return assignmentId;
    }

    public String getCreateOn() {
        return createOn;
    }

    public Boolean getDelete() {
        return delete;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupId() {
        return groupId;
    }

    public String[] getMediaId() {
        return mediaId;
    }

    public String getPrivacyOption() {
        return privacyOption;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public void setDelete(Boolean delete) {
        this.delete = delete;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMediaId(String[] mediaId) {
        this.mediaId = mediaId;
    }

    public void setPrivacyOption(String privacyOption) {
        this.privacyOption = privacyOption;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }


}
