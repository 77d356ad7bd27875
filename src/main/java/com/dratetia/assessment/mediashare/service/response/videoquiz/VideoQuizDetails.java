/*
 * Holds a video quiz's questions, grade, media details, and the last cue point and question
 * reached; the JSON key "submitted" fills isSubmitted.
 */
package com.dratetia.assessment.mediashare.service.response.videoquiz;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoQuizDetails {
    public String answeredId;
    public String assignmentId;
    public String dataUrl;
    public VideoQuizGrade grade;
    @SerializedName("submitted")
    public boolean isSubmitted;
    public int lastHitCuepoint;
    public String lastHitQuestionId;
    public String mediaOrigin;
    public String mediaType;
    public ArrayList<VideoQuizQuestion> questions;
    public String thumbnailUrl;
    public String transcodeRefId;
    public String userId;
}
