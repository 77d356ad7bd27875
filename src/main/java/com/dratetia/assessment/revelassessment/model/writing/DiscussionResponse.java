/*
 * Maps a discussion listing whose JSON "data" array becomes the list of posts. Each Post carries
 * its own list of comments, and Comment extends Post, so a comment has every post field plus a
 * post id and a parent id. The toString methods nest, so printing the response prints each post
 * and, through its comments list, each comment in turn.
 */
package com.dratetia.assessment.revelassessment.model.writing;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.revelassessment.model.User;

import java.util.Date;
import java.util.List;

public class DiscussionResponse {

    @SerializedName("data")
    public List<Post> posts;

    @Override
    public String toString(){
        return "DiscussionResponse{" +
                "posts=" + posts +
                '}';
    }

    public static class Post {

        public String id;
        public String topicId;
        public String title;
        public String message;
        public boolean published;
        public Date createdAt;
        public Date updatedAt;
        public List<Comment> comments;
        public User author;

        @Override
        public String toString() {
            return "Post {" +
                    "id='" + id + '\'' +
                    ", topicId='" + topicId + '\'' +
                    ", title='" + title + '\'' +
                    ", message='" + message + '\'' +
                    ", published=" + published +
                    ", createdAt=" + createdAt +
                    ", updatedAt=" + updatedAt +
                    ", author=" + author +
                    ", comments=" + comments +
                    '}';
        }
    }

    /**
     * Because it inherits from Post, a comment also has its own comments list, so nested replies
     * can be held.
     */
    public static class Comment extends Post {

        public String postId;
        public String parentid;

        @Override
        public String toString() {
            // Embeds the Post representation instead of repeating the shared fields.
            return "Comment " +
                    "{inherited =" + super.toString() +
                    ", postId='" + postId + '\'' +
                    ", parentid='" + parentid + '\'' +
                    '}';
        }



    }
}
