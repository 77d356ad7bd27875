/*
 * RxJava map step that passes a loaded Activity through unchanged while, for shared writing only,
 * recording earned points into the Bundle it was built with. It may block on a second
 * activity-status request, which ties up whichever thread runs the map; loadActivity places it
 * before observeOn, on the io scheduler.
 */
package com.dratetia.assessment.writing.presenter;

import android.os.Bundle;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.response.ActivityStatus;
import com.dratetia.assessment.revelassessment.response.Status;

import io.reactivex.functions.Function;

public final class ActivityLoadMapper implements Function {

    public final WritingMode type;
    public final Bundle bundle;
    public final String courseId;
    public final String assessmentId;
    public final String activityId;

    public ActivityLoadMapper(WritingMode type, Bundle bundle, String courseId, String assessmentId, String activityId) {
        this.type = type;
        this.bundle = bundle;
        this.courseId = courseId;
        this.assessmentId = assessmentId;
        this.activityId = activityId;
    }

    @Override
    public Object apply(Object o) throws Exception {
        Activity activity = (Activity) o;

        if (type == WritingMode.SHARED_WRITING) {
            AssignmentAsset assignmentAsset = bundle.getParcelable("ASSIGNMENT");
            // Points already earned are copied straight into the bundle with no request, e.g. 7
            // earned points put earnedPoints=7.
            if (assignmentAsset != null && assignmentAsset.getEarnedPoints() > 0) {
                bundle.putInt("earnedPoints", assignmentAsset.getEarnedPoints());
            } else if (assignmentAsset != null && assignmentAsset.getState() != Status.PAST_DUE && assignmentAsset.getState() != Status.INCOMPLETE) {
                ActivityStatus activityStatus = AssessmentSdk.getInstance().getAssessmentService()
                        .getActivityStatus(courseId, assessmentId, activityId)
                        .onErrorReturnItem(new ActivityStatus()).blockingFirst();
                if (activityStatus != null && activityStatus.response != null) {
                    assignmentAsset.setPoints(activityStatus.response.points);
                    bundle.putInt("earnedPoints", activityStatus.response.pointsEarned);
                }
            }
        }

        return activity;
    }
}
