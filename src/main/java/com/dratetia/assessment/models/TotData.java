/*
 * Holds course, book status, assessment and activity identifiers plus a feedback timestamp.
 * Instances are built by the static factory createTotData, which fills the four identifiers; these
 * have no setters, so they stay as given. The timestamp starts null and is the only field that
 * setFeedbackTimeStamp can change afterwards.
 */
package com.dratetia.assessment.models;

public class TotData {
    private String feedbackTimeStamp;
    private String courseId;
    private String bookStatus;
    private String assessmentId;
    private String activityId;

    public static TotData createTotData(String courseId, String bookStatus, String assessmentId, String activityId) {
        TotData totData = new TotData();
        totData.courseId = courseId;
        totData.bookStatus = bookStatus;
        totData.assessmentId = assessmentId;
        totData.activityId = activityId;
        // A new record has no feedback timestamp, so getFeedbackTimeStamp returns null until
        // setFeedbackTimeStamp is called.
        totData.feedbackTimeStamp = null;

        return totData;
    }
    
    /**
     * @return the activityId
     */
    public String getActivityId() {
        return activityId;
    }

    /**
     * @return the assessmentId
     */
    public String getAssessmentId() {
        return assessmentId;
    }

    /**
     * @return the bookStatus
     */
    public String getBookStatus() {
        return bookStatus;
    }

    /**
     * @return the courseId
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * @return the feedbackTimeStamp
     */
    public String getFeedbackTimeStamp() {
        return feedbackTimeStamp;
    }

    /**
     * @param feedbackTimeStamp the feedbackTimeStamp to set
     */
    public void setFeedbackTimeStamp(String feedbackTimeStamp) {
        this.feedbackTimeStamp = feedbackTimeStamp;
    }

}
