/*
 * Holds four collaboration switches: a peer-review rubric, moderation of all comments, and whether
 * comments are allowed on the assignment and on submissions. Getters and setters pass the values
 * straight through.
 */
package com.dratetia.assessment.mediashare.service.response.assessmentdetails;

/**
 * CollaborationOption Option.
 */
public class CollaborationOption {

    /**
     * All four are boxed Booleans, so each can be null when not set; unboxing a null getter
     * result, for example in an if test, throws NullPointerException, so callers need a null check
     * or Boolean.TRUE.equals.
     */
    private Boolean enablePeerReviewRubric;
    private Boolean moderateAllComments;
    private Boolean studentInstructorAllowCommentAssignment;
    private Boolean studentInstructorAllowCommentSubmissions;


    public Boolean getEnablePeerReviewRubric() {
        return enablePeerReviewRubric;
    }

    public Boolean getModerateAllComments() {
        return moderateAllComments;
    }

    public Boolean getStudentInstructorAllowCommentAssignment() {
        return studentInstructorAllowCommentAssignment;
    }

    public Boolean getStudentInstructorAllowCommentSubmissions() {
        return studentInstructorAllowCommentSubmissions;
    }

    public void setEnablePeerReviewRubric(Boolean enablePeerReviewRubric) {
        this.enablePeerReviewRubric = enablePeerReviewRubric;
    }

    public void setModerateAllComments(Boolean moderateAllComments) {
        this.moderateAllComments = moderateAllComments;
    }

    public void setStudentInstructorAllowCommentAssignment(Boolean studentInstructorAllowCommentAssignment) {
        this.studentInstructorAllowCommentAssignment = studentInstructorAllowCommentAssignment;
    }

    public void setStudentInstructorAllowCommentSubmissions(Boolean studentInstructorAllowCommentSubmissions) {
        this.studentInstructorAllowCommentSubmissions = studentInstructorAllowCommentSubmissions;
    }


}
