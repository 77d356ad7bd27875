/*
 * Holds one submission with its owner, section, assignment, timing and attached media, as a plain
 * field holder whose getters and setters do no checks or conversion. The only remapped JSON key is
 * "media", which Gson reads into mediaEntries. delete and submitted are primitive booleans, so
 * they read false when absent, while every String field and the list read null.
 */
package com.dratetia.assessment.mediashare.service.response.submissions;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaEntry;

import java.util.ArrayList;

public class Submission {

    private String assignmentId;
    /**
     * The timestamp fields createOn, submittedOn and updateOn are raw strings that nothing here
     * parses. Their names end in "On", not "At" as in Comment, so under default naming the JSON
     * keys must use these exact spellings.
     */
    private String createOn;
    /**
     * A primitive boolean, so a missing value reads as false and can't be told apart from an
     * explicit false; its getter is isDelete, not getDelete.
     */
    private boolean delete;
    private String description;
    private String firstName;
    private String groupId;
    private String lastName;
    @SerializedName("media")
    private ArrayList<MediaEntry> mediaEntries;
    /**
     * Kept as a free-form string; no allowed values are enforced here.
     */
    private String privacyOption;
    private String sectionId;
    private String studentId;
    private String submissionId;
    private boolean submitted;
    private String submittedOn;
    private String title;
    private String updateOn;

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getCreateOn() {
        return createOn;
    }

    public String getDescription() {
        return description;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLastName() {
        return lastName;
    }

    public ArrayList<MediaEntry> getMediaEntries() {
        return mediaEntries;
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

    public String getSubmittedOn() {
        return submittedOn;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateOn() {
        return updateOn;
    }

    public boolean isDelete() {
        return delete;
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

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMediaEntries(ArrayList<MediaEntry> mediaEntries) {
        this.mediaEntries = mediaEntries;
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

    public void setSubmittedOn(String submittedOn) {
        this.submittedOn = submittedOn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateOn(String updateOn) {
        this.updateOn = updateOn;
    }
}
