/*
 * Aggregates one assignment's details as seen by the current user: ids, title, description, type
 * and status strings, start and end dates kept as text, the nested CollaborationOption,
 * SubmissionOption, SubmittedMediaStatus and GradeComment objects, and a list of MediaEntry items.
 * Each accessor returns or replaces the field directly, so nested objects and the list are shared
 * with whoever holds them.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

import java.util.ArrayList;

/**
 * MediaShareAssignmentStatus
 */
public class MediaShareAssignmentStatus {
    private String assignmentId;
    private String assignmentStatus;
    private String assignmentType;
    /**
     * Nested option objects are null until set; check them before calling their getters.
     */
    private CollaborationOption collaborationOption;
    private String currentUserId;
    /**
     * Boxed Boolean, so it may be null as well as true or false; unboxing it without a null check
     * throws NullPointerException.
     */
    private Boolean currentUserSubmitted;
    private String description;
    /**
     * Dates are kept as Strings; nothing here parses or compares them, so any ordering between
     * start and end is left to the caller.
     */
    private String endDate;
    private GradeComment gradeComment;
    /**
     * The getter returns the stored list itself and the setter keeps the caller's list, so adding
     * to or clearing either one changes this object; the field is null until set.
     */
    private ArrayList<MediaEntry> mediaEntries;
    private String rubricId;
    private String startDate;
    private SubmissionOption submissionOption;
    /**
     * Spelled with a capital ID, unlike the other id fields; its accessors are getSubmittedID and
     * setSubmittedID.
     */
    private String submittedID;
    private SubmittedMediaStatus submittedMediaStatus;
    private String title;

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getAssignmentStatus() {
        return assignmentStatus;
    }

    public String getAssignmentType() {
        return assignmentType;
    }

    public CollaborationOption getCollaborationOption() {
        return collaborationOption;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public Boolean getCurrentUserSubmitted() {
        return currentUserSubmitted;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDate() {
        return endDate;
    }

    public GradeComment getGradeComment() {
        return gradeComment;
    }

    public ArrayList<MediaEntry> getMediaEntries() {
        return mediaEntries;
    }

    public String getRubricId() {
        return rubricId;
    }

    public String getStartDate() {
        return startDate;
    }

    public SubmissionOption getSubmissionOption() {
        return submissionOption;
    }

    public String getSubmittedID() {
        return submittedID;
    }

    public SubmittedMediaStatus getSubmittedMediaStatus() {
        return submittedMediaStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public void setAssignmentStatus(String assignmentStatus) {
        this.assignmentStatus = assignmentStatus;
    }

    public void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    public void setCollaborationOption(CollaborationOption collaborationOption) {
        this.collaborationOption = collaborationOption;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setCurrentUserSubmitted(Boolean currentUserSubmitted) {
        this.currentUserSubmitted = currentUserSubmitted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGradeComment(GradeComment gradeComment) {
        this.gradeComment = gradeComment;
    }

    public void setMediaEntries(ArrayList<MediaEntry> mediaEntries) {
        this.mediaEntries = mediaEntries;
    }

    public void setRubricId(String rubricId) {
        this.rubricId = rubricId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSubmissionOption(SubmissionOption submissionOption) {
        this.submissionOption = submissionOption;
    }

    public void setSubmittedID(String submittedID) {
        this.submittedID = submittedID;
    }

    public void setSubmittedMediaStatus(SubmittedMediaStatus submittedMediaStatus) {
        this.submittedMediaStatus = submittedMediaStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
