/*
 * Holds the text of a comment, its author's user id, a commentable id and a media type, on top of
 * whatever Data provides. Every field starts out null and is set only through the plain accessors.
 */
package com.dratetia.assessment.models;

public class PostComment extends Data {

	private String commentableId;
	private String mediaType;
	private String message;
	private String userId;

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
}
