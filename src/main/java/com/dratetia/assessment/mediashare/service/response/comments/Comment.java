/*
 * Holds one comment as plain mutable state: thirteen private fields, each with a getter that
 * returns it and a setter that stores the argument as given. There is no validation, no default
 * and no derived value, so any field that was never set stays null.
 */
package com.dratetia.assessment.mediashare.service.response.comments;

public class Comment {

    private String commentId;
    /**
     * Paired with commentableType; both are stored as opaque strings, and nothing here checks that
     * they agree.
     */
    private String commentableId;
    private String commentableType;
    /**
     * Timestamps are kept as raw strings; nothing here parses or compares them, so createdAt and
     * updatedAt carry whatever format the source supplies.
     */
    private String createdAt;
    /**
     * A wrapper Integer, so a missing cue point is null rather than 0; callers that unbox it to
     * int must check for null first.
     */
    private Integer cuePoint;
    private String firstName;
    private String lastName;
    private String message;
    /**
     * A Boolean wrapper with three states: true, false, and null when never set. Unboxing null in
     * a condition throws NullPointerException.
     */
    private Boolean privateComment;
    private String sectionId;
    private String updatedAt;
    private String userId;
    private String userRole;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentableId() {
        return commentableId;
    }

    public String getCommentableType() {
        return commentableType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getCuePoint() {
        return cuePoint;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getPrivateComment() {
        return privateComment;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentableId(String commentableId) {
        this.commentableId = commentableId;
    }

    public void setCommentableType(String commentableType) {
        this.commentableType = commentableType;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCuePoint(Integer cuePoint) {
        this.cuePoint = cuePoint;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPrivateComment(Boolean privateComment) {
        this.privateComment = privateComment;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
