/*
 * Holds a single post comment record in which every field is a string, including the dates and
 * flags such as published and inappropriate. author is the only public field and the only one that
 * is not a string. No method besides toString reads the private fields.
 */
package com.dratetia.assessment.revelassessment.model.writing;

import com.dratetia.assessment.revelassessment.model.User;

public class PostCommentsData {


    private String updatedAt;
    private String message;
    private String id;
    private String parentId;
    private String createdAt;
    private String topicId;
    private String published;
    private String inappropriate;
    private String postId;
    public User author;
    private String authorId;

    @Override
    public String toString() {
        return "PostCommentsData [" +
                "updatedAt = " + updatedAt +
                ", message = " + message +
                ", id = " + id +
                ", parentId = " + parentId +
                ", createdAt = " + createdAt +
                ", topicId = " + topicId +
                ", published = " + published +
                ", inappropriate = " + inappropriate +
                ", postId = " + postId +
                ", author = " + author +
                ", authorId = " + authorId +
                "]";
    }
}
