/*
 * Contract for a writing-activity screen: the presenter loads an activity, posts comments, submits
 * answers either from an AssignmentAsset or from raw ids, reports tracking events and releases its
 * requests in onDestroy. WritingActivityView gets one success and one failure callback each for
 * loading, commenting and answering, with the WritingMode handed back so one view can serve both
 * modes.
 */
package com.dratetia.assessment.writing.presenter;

import android.os.Bundle;

import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.writing.ConversationItem;

public interface WritingActivityPresenter {

    void loadActivity(String courseId, String assessmentId, String activityId, WritingMode type, Bundle bundle);

    void submitComment(String studentEssayId, ConversationItem item, Bundle bundle);

    void submitAnswer(AssignmentAsset assignment, Submission submission, WritingMode type);

    void submitAnswerForActivity(String courseId, String quizId,
                                 String activityId, Submission submission,
                                 WritingMode type);

    void trackTotEvent(TotEventListener.TotEvent totEvent, String courseId, String quizId, String activityId);

    void onDestroy();

    interface WritingActivityView {
        void onActivityLoaded(Activity response, WritingMode writingMode, Bundle bundle);

        void onActivityLoadError(WritingMode writingMode);

        void onCommentPosted();

        void onCommentError();

        /**
         * activityAsset is null when the answer was submitted from ids rather than from an
         * assignment.
         */
        void onAnswerSubmitted(WritingMode type, Response response, AssignmentAsset activityAsset);

        void onAnswerError(WritingMode type);
    }
}
