/*
 * Pairs a status string with one PostCommentsData; toString embeds the data's own string form.
 */
package com.dratetia.assessment.revelassessment.model.writing;

public class PostCommentsResponse {


    private String status;
    private PostCommentsData data;

    @Override
    public String toString() {
        return "PostCommentsResponse [" +
                "status = " + status +
                ", data = " + data +
                "]";
    }
}
