/*
 * Adds five string fields to what it inherits from Data: media type, message, commentable id, user
 * id and user role. Each accessor reads or writes one field directly with no validation, and each
 * field is null until set.
 */
package com.dratetia.assessment.models;

public class DeleteComment extends Data {

    private String mediaType;

    private String message;

    private String commentableId;

    private String userId;

    /**
     * Role is a free string; this class enforces no set of allowed values.
     */
    private String userRole;

    public String getCommentableId() {
        return commentableId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMessage() {
        return message;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setCommentableId(String commentableId) {
        this.commentableId = commentableId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
