/*
 * Describes a video quiz assignment through public fields with no accessors, so any code can read
 * or change them directly; Gson maps the JSON key "media" to medias.
 */
package com.dratetia.assessment.mediashare.service.response.videoquiz;

import com.google.gson.annotations.SerializedName;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;

import java.util.ArrayList;

public class VideoQuizAssignmentInfo {
    public String activityId;
    public String assignmentId;
    public String assignmentType;
    public String consumerId;
    public String courseId;
    public String description;
    public String endDate;
    /**
     * isRubricScore and rubricScore are separate fields, and nothing here keeps them in step.
     */
    public boolean isRubricScore;
    public String learningObjectives;
    @SerializedName("media")
    public ArrayList<MediaSummary> medias;
    public boolean rubricScore;
    public String sectionId;
    public String startDate;
    public String submissionType;
    public boolean systemRubric;
    public String title;
}
