/*
 * Wraps one comment string; the no-argument constructor leaves it null.
 */
package com.dratetia.assessment.revelassessment.model.writing;

public class CommentSubmission {
    String comment;

    public CommentSubmission() {
    }

    public CommentSubmission(String comment) {
        this.comment = comment;
    }

}
